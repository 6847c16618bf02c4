/*
 * Platform version check that compares the running API level against Lollipop.
 */
package com.norlatix.common.os;

import android.os.Build;

public class OsUtils {

    /**
     * Android 5.0 (API 21) or later.
     */
    public static boolean isAbove50() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
