/*
 * Formats durations as zero-padded minutes and seconds.
 */
package com.norlatix.common.media.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * ms as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String long2String(long ms) {
        // Integer division truncates, so 65999 gives 01:05; minutes are not capped, so 3600000
        // gives 60:00.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
