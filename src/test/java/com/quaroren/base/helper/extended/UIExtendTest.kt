/*
 * Exercises viewToBitmap on views built from the Robolectric application and never attached to a
 * window.
 */
package com.quaroren.base.helper.extended

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UIExtendTest {
    /** An empty view has no picture; a view's picture stays the caller's when the view drops its cache. */
    @Test
    fun aViewGivesAPictureOfItsOwnAndAnEmptyViewNone() {
        val context = RuntimeEnvironment.getApplication()
        assertNull(View(context).viewToBitmap())
        val label = TextView(context).apply { text = "餐券" }
        val picture = label.viewToBitmap()!!
        label.destroyDrawingCache()
        assertFalse(picture.isRecycled)
        // The bitmap's width and height match the view's own, as read after the call.
        assertEquals(label.width to label.height, picture.width to picture.height)
    }
}
