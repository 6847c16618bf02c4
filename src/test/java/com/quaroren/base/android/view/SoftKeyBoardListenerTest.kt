/*
 * Checks SoftKeyBoardListener's show and hide callbacks by changing the shadow display's height
 * and forcing a layout pass. visibleHeight sets the height, requests layout and idles the looper,
 * so the listener's global-layout check runs against the new frame. Each event reports the change
 * from the last recorded height.
 */
package com.quaroren.base.android.view

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay

/** The window's visible frame (what getWindowVisibleDisplayFrame reports, the display here) shrinks and grows as an IME comes and goes. */
@RunWith(RobolectricTestRunner::class)
class SoftKeyBoardListenerTest {

    @Test
    fun showWhenTheVisibleFrameShrinksByMoreThan200px_hideWhenItGrowsBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val heard = mutableListOf<String>()
        SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) { heard += "show $height" }
            override fun keyBoardHide(height: Int) { heard += "hide $height" }
        })
        fun visibleHeight(px: Int) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(px)
            activity.window.decorView.requestLayout() // the next layout pass dispatches the global-layout event
            shadowOf(Looper.getMainLooper()).idle()
        }
        visibleHeight(1900) // the first layout only records the height
        visibleHeight(1750) // 150 px less: a bar, not a keyboard; the recorded height stays
        // 1900 to 1000 is a drop of 900, over 200, so the listener reports show 900 and 1000
        // becomes the recorded height.
        visibleHeight(1000)
        // A rise of 150 is under 200, so nothing is reported and the recorded height stays 1000.
        visibleHeight(1150)
        // 1850 minus the recorded 1000 is 850, so the listener reports hide 850 and not hide 700.
        visibleHeight(1850)
        assertEquals(listOf("show 900", "hide 850"), heard)
    }
}
