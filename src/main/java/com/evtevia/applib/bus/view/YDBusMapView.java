/*
 * Builds a marker view in code from the plate text passed in, with no layout file.
 */
package com.evtevia.applib.bus.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.applib.R;

/**
 * 地图上的车辆标记：车牌号在上，班车图标在下
 */
public class YDBusMapView extends LinearLayout {

    public YDBusMapView(Context context, String plate) {
        super(context);
        setOrientation(VERTICAL);
        // Centering horizontally lines the plate and the icon up on one axis, whatever their
        // widths.
        setGravity(Gravity.CENTER_HORIZONTAL);

        TextView plateTv = new TextView(context);
        plateTv.setText(plate);
        plateTv.setTextColor(Color.WHITE);
        // Size 12 is in scaled pixels, the unit that setTextSize(float) uses.
        plateTv.setTextSize(12);
        plateTv.setBackgroundColor(getResources().getColor(R.color.main_black));
        addView(plateTv);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.bus_icon);
        addView(icon);
    }
}
