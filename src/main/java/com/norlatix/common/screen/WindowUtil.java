/*
 * Reads the screen size in pixels from the resources' display metrics: getScreenWidth uses the app
 * context that LwyContext holds, and getWindow_WH uses the caller's context.
 */
package com.norlatix.common.screen;

import android.content.Context;
import android.util.DisplayMetrics;

import com.norlatix.common.LwyContext;

public class WindowUtil {

    public static int getScreenWidth() {
        return LwyContext.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * {width, height} in px.
     */
    public static int[] getWindow_WH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
