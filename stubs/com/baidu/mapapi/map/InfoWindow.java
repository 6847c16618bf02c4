/* Stand-in for the unserved Baidu Map SDK: a popup shown at a map point (the placeholder map keeps only the point). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {
    private final LatLng position;

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        // The listener is never called, unlike the SDK on a tap.
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
