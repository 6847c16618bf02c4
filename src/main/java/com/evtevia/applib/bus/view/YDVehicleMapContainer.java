/*
 * Relays touch state to the scroll view passed to setScrollView; until one is set, the container
 * acts as a plain FrameLayout.
 */
package com.evtevia.applib.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 地图的外层容器：手指在地图上时，外层滚动视图不拦截触摸，地图自己处理拖动和缩放
 */
public class YDVehicleMapContainer extends FrameLayout {
    private YDVehicleScrollView mScrollView;

    public YDVehicleMapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(YDVehicleScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScrollView != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // On the first touch the scroll view stops intercepting, so drags on the map move
                // the map, not the page.
                mScrollView.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Releasing the flag on up or cancel lets the next gesture outside the map scroll
                // the page again.
                mScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
