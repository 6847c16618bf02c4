/*
 * Covers the three loading indicators a page can raise. showLoading and dismissLoading called on
 * the page itself produce a CircleLoadingProgressDialog tagged "LoadingProgressDialog". The same
 * pair called on the page typed as FragmentActivity, and also startLoading and stopLoading, use a
 * spinner tagged "loading". The tests find each of these through the fragment manager by tag after
 * idling the main looper. YDAnimationDialog is a plain Dialog kept in a static field, so it is
 * checked directly, with no idling.
 */
package com.quaroren.base.android.dialog

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quaroren.base.PlainBaseActivity
import com.quaroren.base.R
import com.quaroren.base.dialog.YDAnimationDialog
import com.quaroren.base.helper.extended.dismissLoading
import com.quaroren.base.helper.extended.showLoading
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadingDialogsTest {
    /**
     * JUnit makes a new instance of the class for each test, so every test starts with a fresh
     * page.
     */
    private val activity = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()

    /**
     * If no fragment has the tag, the cast of null throws and the test fails at the lookup.
     */
    private fun shownLoading(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as CircleLoadingProgressDialog

    @Test
    fun showLoadingShowsTheSpinnerWithItsMessageAndDismissLoadingHidesIt() {
        activity.showLoading("正在上传", false)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = shownLoading("LoadingProgressDialog")
        assertTrue(dialog.isShowing())
        // With false as the second argument to showLoading, the dialog comes up not cancelable.
        assertFalse(dialog.isCancelable)
        assertEquals("正在上传", dialog.requireView().findViewById<TextView>(R.id.tv_msg).text.toString())
        activity.dismissLoading()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing())

        // Any other FragmentActivity (and a Fragment, through its activity) has its own spinner.
        (activity as FragmentActivity).showLoading("正在重启应用")
        shadowOf(Looper.getMainLooper()).idle()
        val spinner = shownLoading("loading")
        assertEquals("正在重启应用", spinner.requireView().findViewById<TextView>(R.id.tv_msg).text.toString())
        (activity as FragmentActivity).dismissLoading()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(spinner.isShowing())
    }

    @Test
    fun twoRequestsStartingTogetherShareTheScreensSpinner() {
        activity.startLoading("正在查询")
        // Both starts run before the looper is idled. They end with a single spinner showing the
        // later message, and one stopLoading is enough to hide it.
        activity.startLoading("正在提交")
        shadowOf(Looper.getMainLooper()).idle()
        val spinner = shownLoading("loading")
        assertTrue(spinner.isShowing())
        assertEquals("正在提交", spinner.requireView().findViewById<TextView>(R.id.tv_msg).text.toString())
        activity.stopLoading()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(spinner.isShowing())
    }

    @Test
    fun animationDialogShowsItsTextAndATapOrStopClosesIt() {
        YDAnimationDialog.startAnimation(activity, "请稍候")
        val dialog = YDAnimationDialog.animationDialog!!
        assertTrue(dialog.isShowing)
        assertEquals("请稍候", dialog.findViewById<TextView>(R.id.tv_dialog_content).text.toString())
        // Tapping ll_dialog closes the dialog in the same way as stopAnimation below.
        dialog.findViewById<android.view.View>(R.id.ll_dialog).performClick()
        assertFalse(dialog.isShowing)

        // Started again without text, the same instance shows again; stopAnimation then both
        // dismisses it and clears the static field.
        YDAnimationDialog.startAnimation(activity)
        assertTrue(dialog.isShowing)
        YDAnimationDialog.stopAnimation()
        assertFalse(dialog.isShowing)
        assertNull(YDAnimationDialog.animationDialog)
        // The delayed ring starts (150..600 ms, off the UI thread) land while this test still runs.
        Thread.sleep(700)
    }
}
