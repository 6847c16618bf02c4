/*
 * A FrameLayout that inflates the bus line map layout into itself in each of its four
 * constructors. The same view tree therefore appears whether the view is built in code or from
 * XML, with or without style attributes.
 */
package com.evtevia.applib.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evtevia.applib.R;

/**
 * A frame layout that inflates the bus line Baidu map layout into itself.
 */
public class BuslineBaiduMapFragment extends FrameLayout {

    public BuslineBaiduMapFragment(Context context) {
        super(context);
        // Passing this as the root attaches the inflated views as children of this frame.
        inflate(context, R.layout.fragment_busline_baidumap, this);
    }

    public BuslineBaiduMapFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.fragment_busline_baidumap, this);
    }

    public BuslineBaiduMapFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.fragment_busline_baidumap, this);
    }

    public BuslineBaiduMapFragment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.fragment_busline_baidumap, this);
    }
}
