/*
 * Custom FrameLayout that inflates fragment_busline_site_info_layout into itself. Each of the four
 * standard view constructors performs the same inflation, so the layout appears whether the view
 * is created in code or from XML.
 */
package com.evtevia.applib.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evtevia.applib.R;

/**
 * 站点信息展示
 */

public class BuslineSiteInfoFragment extends FrameLayout {

    public BuslineSiteInfoFragment(Context context) {
        super(context);
        View.inflate(context, R.layout.fragment_busline_site_info_layout, this);
    }

    public BuslineSiteInfoFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.fragment_busline_site_info_layout, this);
    }

    public BuslineSiteInfoFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.fragment_busline_site_info_layout, this);
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    public BuslineSiteInfoFragment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View.inflate(context, R.layout.fragment_busline_site_info_layout, this);
    }
}
