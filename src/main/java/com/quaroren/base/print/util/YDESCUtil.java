package com.quaroren.base.print.util;

/**
 * ESC/POS command bytes.
 */
public class YDESCUtil {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /**
     * GS ( E, function 5, setting 5 (print density). The value holds the two parameter bytes, low
     * byte first: 0x0600 is +6, 0xFFFF is -1, 0xFAFF is -6.
     */
    public static byte[] setPrinterDarkness(int value) {
        return new byte[]{GS, 0x28, 0x45, 0x04, 0x00, 0x05, 0x05, (byte) (value >> 8), (byte) value};
    }

    /** ESC E 1: bold on. */
    public static byte[] boldOn() {
        return new byte[]{ESC, 0x45, 0x01};
    }

    /** ESC E 0: bold off. */
    public static byte[] boldOff() {
        return new byte[]{ESC, 0x45, 0x00};
    }

    /** ESC - 1: underline one dot wide. */
    public static byte[] underlineWithOneDotWidthOn() {
        return new byte[]{ESC, 0x2D, 0x01};
    }

    /** ESC - 0: underline off. */
    public static byte[] underlineOff() {
        return new byte[]{ESC, 0x2D, 0x00};
    }
}
