/*
 * Checks the Base64 picture helpers on real pixels. NATIVE graphics mode makes Robolectric truly
 * encode and decode bitmaps. A 16 by 16 bitmap filled with one opaque colour is the picture for
 * the round trips.
 */
package com.quaroren.base.helper.extended

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import kotlin.math.abs
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageExTest {
    @get:Rule val tmp = TemporaryFolder()
    private val colour = 0xFF3366CC.toInt()
    private val face = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }

    @Test
    fun aPictureFileAndABitmapGoToBase64AndBack() {
        val file = tmp.newFile("face.png")
        file.outputStream().use { face.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A PNG file read by image2StringByEx decodes back to exactly the same colour.
        assertEquals(colour, convertStringToBMP(image2StringByEx(file.path))!!.getPixel(8, 8))
        val sent = convertStringToBMP(convertBMPToString(face))!!.getPixel(8, 8)
        // A bitmap sent through convertBMPToString may drift, so each of the four 8-bit channels
        // may differ by at most 3.
        for (shift in intArrayOf(0, 8, 16, 24)) assertTrue(abs((sent shr shift and 0xff) - (colour shr shift and 0xff)) <= 3)
    }

    @Test
    fun yueBaiLiDevicesSendSmallerPictures() {
        // Seeded random opaque pixels compress poorly, so the length of the text follows the
        // encoder's settings for each model.
        val noise = Bitmap.createBitmap(IntArray(64 * 64) { Random(it).nextInt() or (0xFF shl 24) }, 64, 64, Bitmap.Config.ARGB_8888)
        ShadowBuild.setModel("TPS980")
        val full = convertBMPToString(noise).length
        ShadowBuild.setModel("rk3568_r")
        // On rk3568_r the text is less than half the length produced on TPS980.
        assertTrue(convertBMPToString(noise).length < full / 2)
    }

    @Test
    fun unreadableInputGivesEmptyTextOrNoBitmap() {
        // A missing file gives an empty string. Text that is not Base64, or Base64 that is not an
        // image, gives null.
        assertEquals("", image2StringByEx(tmp.root.path + "/missing.jpg"))
        assertNull(convertStringToBMP("!!not base64!!"))
        assertNull(convertStringToBMP("AAAA"))
    }
}
