/*
 * Image adjustments on bitmaps: skinCareImage delegates to brightnessImage with level 0.1, and
 * each method currently returns the same bitmap it received.
 */
package com.quaroren.base.manager

import android.content.Context
import android.graphics.Bitmap

object YDImageManager {

    fun skinCareImage(bitmap: Bitmap, context: Context): Bitmap {
        return brightnessImage(bitmap, 0.1f, context)
    }

    fun bilateralImage(bitmap: Bitmap, level:Float, context: Context): Bitmap {

        return bitmap
    }

    fun brightnessImage(bitmap: Bitmap, level:Float, context: Context): Bitmap {

        return bitmap
    }
}
