/*
 * Constants only: two location message codes, a log tag, and package-private line and border
 * strings with a length of 80.
 */
package com.evtevia.applib.utils;

public class MapUtils {
    public static final int MSG_LOCATION_START = 0;
    public static final int MSG_LOCATION_FINISH = 1;
    public final static String TAG = "AMAP_ERROR";
    static final String LINE_CHAR = "=";
    static final String BOARD_CHAR = "|";
    static final int LENGTH = 80;
    static String LINE = "************************";
}
