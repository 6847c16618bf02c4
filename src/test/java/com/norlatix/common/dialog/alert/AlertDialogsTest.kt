/*
 * Tests the DialogFragment alerts AlertDialog and SupportAlertDialog, each given a DialogStatus
 * under the argument key status and shown in a FragmentActivity. Each test follows the same order:
 * set up LwyContext and build the activity, set the arguments before show, then idle the main
 * looper so the fragment transaction commits before requireView. The tests then check the title,
 * content and buttons, press buttons and use isShowing to see which presses dismiss the dialog.
 */
package com.norlatix.common.dialog.alert

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.norlatix.common.LwyContext
import com.quaroren.base.R
import com.quaroren.base.android.dialog.alert.DialogStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertDialogsTest {

    private fun host(): FragmentActivity {
        LwyContext.init(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * The bundle key must match the one the dialogs read their DialogStatus from.
     */
    private fun status(s: DialogStatus) = Bundle().apply { putParcelable("status", s) }

    /**
     * DialogFragment.show commits its transaction asynchronously, and idling the main looper runs
     * that commit and any later dismissal.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun alertDialogShowsTheStatusAndRunsItsButtons() {
        val activity = host()
        val dialog = AlertDialog.newInstance()
        dialog.arguments = status(DialogStatus(false, "提示", 10001, "登录已过期", "取消", "重新登录"))
        var rightClicks = 0
        dialog.rightClickListener = View.OnClickListener { rightClicks++ }
        dialog.show(activity.supportFragmentManager, "alert")
        idle()

        // The root's children are read by position: the title TextView is first and the content
        // TextView second.
        val root = dialog.requireView() as ViewGroup
        assertEquals("提示", (root.getChildAt(0) as TextView).text.toString())
        assertTrue((root.getChildAt(1) as TextView).text.startsWith("登录已过期"))
        val right = root.findViewById<Button>(R.id.bt_dialog_right)
        assertEquals("重新登录", right.text.toString())
        right.performClick()
        assertEquals(1, rightClicks)
        // A right press runs the listener and leaves this dialog open; only the left press below
        // closes it.
        assertTrue(dialog.isShowing())
        root.findViewById<Button>(R.id.bt_dialog_left).performClick()
        idle()
        assertFalse(dialog.isShowing())
    }

    @Test
    fun alertDialogWithoutButtonsShowsTheTitleInRed() {
        val activity = host()
        val dialog = AlertDialog.newInstance()
        // With isNoBTN set, the test expects the title in the red_point color and the root's third
        // child GONE.
        dialog.arguments = status(DialogStatus(false, "网络异常", 0, "请稍后", isNoBTN = true))
        dialog.show(activity.supportFragmentManager, "alert")
        idle()

        val root = dialog.requireView() as ViewGroup
        assertEquals(activity.resources.getColor(R.color.red_point), (root.getChildAt(0) as TextView).currentTextColor)
        assertEquals(View.GONE, root.getChildAt(2).visibility)
    }

    @Test
    fun supportAlertDialogWithOneButton() {
        val activity = host()
        val dialog = SupportAlertDialog.newInstance()
        // Only righttext is given, and the test expects a single button, with the left button and
        // the line_3 view GONE.
        dialog.arguments = status(DialogStatus(true, "权限", 0, "请开启相机权限", righttext = "去设置"))
        var settings = 0
        dialog.rightClickListener = View.OnClickListener { settings++ }
        dialog.show(activity.supportFragmentManager, "support")
        idle()

        val view = dialog.requireView()
        assertEquals("权限", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("请开启相机权限", view.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.bt_dialog_left).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.line_3).visibility)
        view.findViewById<Button>(R.id.bt_dialog_right).performClick()
        assertEquals(1, settings)
    }

    @Test
    fun supportAlertDialogButtonsWithoutListenersDismiss() {
        val activity = host()
        // This dialog is built with the plain constructor and has no listeners, yet its left
        // button must show a default text and still dismiss the dialog.
        val dialog = SupportAlertDialog()
        dialog.arguments = status(DialogStatus(false, "退出", 0, "确定退出吗"))
        dialog.show(activity.supportFragmentManager, "support")
        idle()

        val left = dialog.requireView().findViewById<Button>(R.id.bt_dialog_left)
        assertEquals("取消", left.text.toString())
        assertEquals(View.VISIBLE, left.visibility)
        left.performClick()
        idle()
        assertFalse(dialog.isShowing())
    }
}
