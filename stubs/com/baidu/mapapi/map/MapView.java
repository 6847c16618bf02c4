/*
 * Stand-in for the unserved Baidu Map SDK: the map view. It draws a plain placeholder (no tiles, so no custom style
 * and no lifecycle work) and holds the BaiduMap model.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private static final int PLACEHOLDER_COLOR = Color.rgb(0xE8, 0xE4, 0xD8);

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** The map is cleared: its overlays and info window go. */
    public void onDestroy() {
        map.clear();
    }

    /** Nothing of the placeholder map needs saving. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void setMapCustomStylePath(String path) {
    }

    public void setMapCustomStyleEnable(boolean enable) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(PLACEHOLDER_COLOR);
    }
}
