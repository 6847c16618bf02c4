/*
 * Checks TypeCastManager's conversions between a frame of three bytes per pixel, a Bitmap, an
 * array of four bytes per pixel and packed ints. NATIVE graphics mode gives the bitmap real pixel
 * memory to read back.
 */
package com.quaroren.base.manager

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TypeCastManagerTest {
    @Test
    fun rgbFrameBytesBecomeABitmapAndItsPixelsComeBackAsInts() {
        // Twelve bytes at three per pixel fill the 2 by 2 bitmap.
        val frame = TypeCastManager.RGB2Bitmap(byteArrayOf(-1, 0, 0, 0, -1, 0, 0, 0, -1, 1, 2, 3), 2, 2)
        // The bytes go in and out in the bitmap's memory order (R,G,B,A on a device; the host's Skia keeps B,G,R,A),
        // so red and blue are not asserted on the pixels here; green and the opaque alpha are the same on both.
        val rgba = TypeCastManager.bitmapToByteArray(frame)
        // Each pixel comes back as four bytes: its three input bytes followed by an opaque -1.
        assertArrayEquals(byteArrayOf(-1, 0, 0, -1, 0, -1, 0, -1, 0, 0, -1, -1, 1, 2, 3, -1), rgba)
        val pixels = TypeCastManager.bitmapToIntArray(frame)
        assertEquals(listOf(0, 0xFF, 0, 2), pixels.map { Color.green(it) })
        assertEquals(listOf(0xFF, 0xFF, 0xFF, 0xFF), pixels.map { Color.alpha(it) })
        // Four bytes pack into one int, first byte highest, so 1,2,3,-1 becomes 0x010203FF.
        assertArrayEquals(intArrayOf(0xFF0000FF.toInt(), 0x00FF00FF, 0x0000FFFF, 0x010203FF), TypeCastManager.byteArrayToIntArray(rgba))
        // A 3-byte array, short of a whole 4-byte group, gives null.
        assertNull(TypeCastManager.byteArrayToIntArray(ByteArray(3)))
    }
}
