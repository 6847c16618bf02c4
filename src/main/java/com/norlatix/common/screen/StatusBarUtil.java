/*
 * Each of the two routes is tried whatever the other did, so a device that supports both ends up
 * with both flags set. Any failure in the reflective lookup, whether a missing class, field or
 * method, is swallowed and only leaves that route unset.
 */
package com.norlatix.common.screen;

import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * Dark status-bar text: MIUI's own window flag where MIUI has it, and the system flag from
     * Android 6.0. Returns true when either was set.
     */
    public static boolean MIUISetStatusBarLightMode(Window window) {
        boolean result = false;
        if (window == null) {
            return false;
        }
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the class object passed to getInt is not used; the one value
            // then goes in as both arguments of setExtraFlags.
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            result = true;
        } catch (Exception e) {
            // not MIUI
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // ORing with the current value keeps the visibility flags already on the decor view,
            // such as fullscreen or layout flags.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            result = true;
        }
        return result;
    }
}
