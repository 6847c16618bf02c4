/*
 * Converts dp to pixels with the display density and reads system bar heights from framework
 * dimension resources.
 */
package com.norlatix.common.screen;

import android.content.Context;
import android.content.res.Resources;

import com.norlatix.common.LwyContext;

/**
 * dp to px, and the heights of the system bars.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px(LwyContext.getAppContext(), dp);
    }

    public static int getNavigationBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    /**
     * Height of the status bar, at the top of the screen.
     */
    public static int getNavigationStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    private static int systemDimen(String name) {
        Resources res = LwyContext.getAppContext().getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // An unknown resource name gives id 0 and a height of 0. A value that is found is the
        // configured size, whether or not the bar is shown.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
