/*
 * For byte buffers, packs each four bytes R, G, B, A into one ARGB int; for example 10, 20, 30,
 * 255 becomes 0xFF0A141E. Other buffer types fall back to the legacy reading.
 */
package com.evvemex

import android.graphics.Bitmap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyBitmap
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * Robolectric's legacy Bitmap reads copyPixelsFromBuffer's bytes as big-endian ints; a device reads an ARGB_8888
 * buffer in memory order R, G, B, A. This shadow reads them as a device does.
 */
@Implements(Bitmap::class)
class DeviceOrderBitmap : ShadowLegacyBitmap() {
    @Implementation
    override fun copyPixelsFromBuffer(src: Buffer) {
        if (src !is ByteBuffer) return super.copyPixelsFromBuffer(src)
        // Reading from a duplicate leaves src untouched until the end, when its position advances
        // by exactly the bytes consumed, width * height * 4.
        val b = src.duplicate()
        // Kotlin's infix and and shl bind left to right, so the alpha byte is masked before it is
        // shifted into the top 8 bits.
        val px = IntArray(width * height) {
            val r = b.get().toInt() and 0xff
            val g = b.get().toInt() and 0xff
            val bl = b.get().toInt() and 0xff
            (b.get().toInt() and 0xff shl 24) or (r shl 16) or (g shl 8) or bl
        }
        setPixels(px, 0, width, 0, 0, width, height)
        src.position(b.position())
    }
}
