/* Stand-in for the unserved Baidu face SDK: cuts a face's rectangle out of an ARGB frame as a bitmap. */
package com.baidu.aip.face;

import android.graphics.Bitmap;

import com.baidu.idl.facesdk.FaceInfo;

public final class FaceCropper {
    private FaceCropper() {
    }

    /** The face's rectangle, clipped to the frame; null when nothing of it lies in the frame. */
    public static Bitmap getFace(int[] argb, FaceInfo info, int imageWidth) {
        int imageHeight = argb.length / imageWidth;
        int[] points = new int[8];
        info.getRectPoints(points);
        int left = clamp(points[2], 0, imageWidth);
        int top = clamp(points[3], 0, imageHeight);
        int right = clamp(points[6], left, imageWidth);
        int bottom = clamp(points[7], top, imageHeight);
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(argb, top * imageWidth + left, imageWidth, right - left, bottom - top,
                Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
