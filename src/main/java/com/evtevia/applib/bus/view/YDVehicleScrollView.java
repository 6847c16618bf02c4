/*
 * Adds nothing to ScrollView; its own type is what YDVehicleMapContainer.setScrollView accepts.
 */
package com.evtevia.applib.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 班车详情页的纵向滚动容器：上面是地图，下面是站点信息
 */
public class YDVehicleScrollView extends ScrollView {

    public YDVehicleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
