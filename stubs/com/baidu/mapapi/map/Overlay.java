/* Stand-in for the unserved Baidu Map SDK: something drawn on the map; remove() takes it off its map. */
package com.baidu.mapapi.map;

public class Overlay {
    private BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
