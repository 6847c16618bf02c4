/*
 * Checks the alert dialogs a page raises: the settings prompt, a one-button prompt, the exception
 * alert and the status dialog. The DialogFragment-based ones (SupportAlertDialog, AlertDialog) are
 * found by tag in the fragment manager after idling the main looper. handleStatus shows a plain
 * Dialog, which ShadowDialog reports as the latest one. shownAlert is the shared route for
 * handleException: it raises the alert, then reads the title and message from the first two
 * TextViews of its root LinearLayout.
 */
package com.quaroren.base.android.dialog.alert

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norlatix.common.dialog.alert.AlertDialog
import com.norlatix.common.dialog.alert.SupportAlertDialog
import com.quaroren.base.PlainBaseActivity
import com.quaroren.base.R
import com.quaroren.base.exception.ApiException
import com.quaroren.base.helper.extended.handleException
import com.quaroren.base.helper.extended.handleStatus
import com.quaroren.base.helper.extended.showPromptDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class AlertDialogsTest {
    private val activity = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()

    /**
     * Fragment transactions and posted view work only run when the main looper is idled, so each
     * dialog lookup follows a call to this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun openAlertSettingDialogRunsTheActionOnTheRightButton() {
        var got: SupportAlertDialog? = null
        // The action receives the dialog itself, which lets the test compare it with the fragment
        // found by tag.
        activity.openAlertSettingDialog("提示", "请开启相机权限", "去设置") { got = it }
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("messageDialog") as SupportAlertDialog
        val view = dialog.requireView()
        assertEquals("请开启相机权限", text(view, R.id.tv_content))
        // This dialog offers only the right button; the left one is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.bt_dialog_left).visibility)
        view.findViewById<View>(R.id.bt_dialog_right).performClick()
        assertTrue(got === dialog)
    }

    @Test
    fun showPromptDialogRunsItsJobAndCloses() {
        var done = false
        // showPromptDialog returns a nullable dialog, and the !! asserts that one was shown here.
        val dialog = activity.showPromptDialog(false, "提示", "请前往官方渠道下载正版 APP", "知道了", false) { done = true }!!
        idle()
        assertEquals("知道了", text(dialog.requireView(), R.id.bt_dialog_right))
        dialog.requireView().findViewById<View>(R.id.bt_dialog_right).performClick()
        idle()
        assertTrue(done)
        assertFalse((dialog as SupportAlertDialog).isShowing())
    }

    private fun shownAlert(e: Throwable): Pair<AlertDialog, List<String>> {
        activity.handleException(e)
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("alertException") as AlertDialog
        val root = dialog.requireView() as LinearLayout
        // The title and message are read by position, as children 0 and 1 of the root layout.
        return dialog to listOf((root.getChildAt(0) as TextView).text.toString(), (root.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun handleExceptionShowsTheCodeAndOffersLoginOnlyForSessionCodes() {
        // The code 10001 must get a right-button listener, and the code 20001 below must not. In
        // both cases the message carries the code in ASCII parentheses.
        val (login, loginTexts) = shownAlert(ApiException("登录已失效", 10001))
        assertEquals(listOf("提示", "登录已失效(10001)"), loginTexts)
        assertNotNull(login.rightClickListener)
        // Each alert is dismissed and the looper idled before the next exception, so the tag
        // lookup returns the new alert and not the old one.
        login.dismiss(); idle()

        val (other, _) = shownAlert(ApiException("余额不足", 20001))
        assertNull(other.rightClickListener)
        other.dismiss(); idle()

        // For an UnknownHostException, child 0 holds the no-network text instead of the
        // exception's own message.
        assertEquals("无网络，请您检查网络或重插线缆", shownAlert(UnknownHostException("gw")).second[0])
    }

    @Test
    fun handleStatusAsksToLogInForSessionCodesAndTellsOtherwise() {
        activity.handleStatus(10002, "请重新登录")
        // The status dialog puts the code after the message in full-width parentheses, unlike the
        // exception alert.
        assertEquals("请重新登录（10002）", ShadowDialog.getLatestDialog().findViewById<TextView>(com.norlatix.common.R.id.tv_common_dialog_content).text.toString())

        activity.handleStatus(500, "服务繁忙")
        val tips = ShadowDialog.getLatestDialog()
        assertEquals("服务繁忙（500）", tips.findViewById<TextView>(com.norlatix.common.R.id.tv_common_dialog_content).text.toString())
        // For a code outside the session set, the left button finishes the page.
        tips.findViewById<View>(com.norlatix.common.R.id.bt_common_dialog_left).performClick()
        assertTrue(activity.isFinishing)
    }
}
