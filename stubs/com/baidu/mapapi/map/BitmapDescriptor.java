/* Stand-in for the unserved Baidu Map SDK: a marker or info-window image, either a drawable resource id or a bitmap drawn from a view. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource id, or 0 when the image was drawn from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The image drawn from a view, or null for a resource image. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
