/*
 * Checks SunmiImageUtils on real pixels, with Robolectric's native graphics mode so that Bitmap
 * holds actual colour data. One test sends a 4x2 picture through YUV 4:2:0 and back, one checks
 * per-channel brightness changes and their clamping, and one checks that copying assets keeps a
 * file already in the destination.
 */
package com.solrira.utils

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SunmiImageUtilsTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun aPictureGoesToYuv420AndBackToItsColours() {
        val a = 0xFF3060C0.toInt()
        val b = 0xFFE0F010.toInt()
        // Columns 0 and 1 hold a and columns 2 and 3 hold b, so each 2x2 chroma block is a single
        // colour and the subsampling loses no colour.
        val picture = Bitmap.createBitmap(intArrayOf(a, a, b, b, a, a, b, b), 4, 2, Bitmap.Config.ARGB_8888)
        val yuv = SunmiImageUtils.getYUVByBitmap(picture)
        // Width 4 by height 2 gives 8 luma bytes plus 4 chroma bytes for the two 2x2 blocks, 12 in
        // all.
        assertEquals(12, yuv.size)
        val frame = SunmiImageUtils.yuv2Bitmap(yuv, 4, 2)
        val argb = IntArray(8).also { frame.getPixels(it, 0, 4, 0, 0, 4, 2) }
        // The bitmap and the ARGB array must match exactly, so both conversions decode alike.
        assertArrayEquals(argb, SunmiImageUtils.yuv2ARGB(yuv, 4, 2))
        for (i in 0 until 8) {
            val want = if (i % 4 < 2) a else b
            for (shift in intArrayOf(0, 8, 16, 24)) {
                // Each of the four bytes, alpha included, may differ from the original by at most
                // 2 through rounding.
                assertTrue("pixel $i", abs((argb[i] shr shift and 0xff) - (want shr shift and 0xff)) <= 2)
            }
        }
        // 8 bytes is fewer than the 12 a 4x2 frame needs, so both conversions must return null
        // rather than throw.
        assertNull(SunmiImageUtils.yuv2ARGB(ByteArray(8), 4, 2))
        assertNull(SunmiImageUtils.yuv2Bitmap(ByteArray(8), 4, 2))
    }

    @Test
    fun brightnessIsAddedToEachChannelAndKeepsTheAlpha() {
        val picture = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888)
        picture.setPixel(0, 0, 0xFF102030.toInt())
        picture.setPixel(1, 0, 0xFFF80805.toInt())
        // 16 is added to R, G and B: 0x10, 0x20, 0x30 become 0x20, 0x30, 0x40, while 0xF8 would
        // reach 0x108 and is clamped to 0xFF.
        SunmiImageUtils.setBrightness(picture, 16)
        assertEquals(0xFF203040.toInt(), picture.getPixel(0, 0))
        assertEquals(0xFFFF1815.toInt(), picture.getPixel(1, 0))
        // -300 drives every channel below zero; the expected result is rgb(1, 1, 1) with alpha
        // 0xFF, so the low end clamps to 1, not 0.
        SunmiImageUtils.setBrightness(picture, -300)
        assertEquals(Color.rgb(1, 1, 1), picture.getPixel(0, 0))
    }

    @Test
    fun assetsAreCopiedOnceAndACopyAlreadyThereIsKept() {
        val app = RuntimeEnvironment.getApplication()
        val dest = File(tmp.root, "www")
        SunmiImageUtils.copyFilesFromAssets(app, "www", dest.path)
        val page = File(dest, "index.html")
        assertEquals(app.assets.open("www/index.html").readBytes().toList(), page.readBytes().toList())
        page.writeText("kept")
        // The second copy must leave the changed file untouched.
        SunmiImageUtils.copyFilesFromAssets(app, "www", dest.path)
        assertEquals("kept", page.readText())
    }
}
