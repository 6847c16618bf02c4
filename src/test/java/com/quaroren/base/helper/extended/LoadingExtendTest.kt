/*
 * Verifies that a second showLoading reuses the single loadingProgress fragment rather than adding
 * another, and that dismissLoading takes it out of the activity.
 */
package com.quaroren.base.helper.extended

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.quaroren.base.PlainBaseActivity
import com.quaroren.base.android.dialog.CircleLoadingProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The process's one shared spinner (LoadingExtend); a class of its own, as the spinner outlives a test. */
@RunWith(RobolectricTestRunner::class)
class LoadingExtendTest {
    @Test
    fun showingTheLoadingTwiceInARowShowsOneSpinner() {
        val screen: FragmentActivity = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()
        screen.showLoading("正在上传")
        screen.showLoading("正在上传")
        // Fragment transactions run on the main looper, so it is idled before the fragments are
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, screen.supportFragmentManager.fragments.count { it is CircleLoadingProgressDialog })
        // loadingProgress is the shared instance checked here; its dialog exists and is showing
        // once the fragment is added.
        assertTrue(loadingProgress.dialog!!.isShowing)
        screen.dismissLoading()
        shadowOf(Looper.getMainLooper()).idle()
        // isAdded false shows the fragment was removed from the manager, not only hidden.
        assertFalse(loadingProgress.isAdded)
    }
}
