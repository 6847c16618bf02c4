/* Stand-in for the unserved Baidu Map SDK: a marker or info-window image; the placeholder map draws none, so it keeps nothing. */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
