package com.quaroren.base.print.util;

import java.util.Arrays;

/**
 * Divider lines for the receipt printers, as bytes ready to send.
 */
public class YDBytesUtil {

    /** A full-width divider of a 58 mm roll (32 characters at font size 24). */
    public static byte[] getLine() {
        return line(32);
    }

    /** A full-width divider of the T2 mini's 80 mm roll (48 characters at font size 24). */
    public static byte[] getT2miniLine() {
        return line(48);
    }

    private static byte[] line(int width) {
        byte[] bytes = new byte[width + 1];
        Arrays.fill(bytes, (byte) '-');
        bytes[width] = '\n';
        return bytes;
    }
}
