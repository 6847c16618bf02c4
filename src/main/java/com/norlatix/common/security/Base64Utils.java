/*
 * Wraps android.util.Base64; decode lets the caller choose the flags, and AesUtil passes NO_WRAP
 * to match encode.
 */
package com.norlatix.common.security;

import android.util.Base64;

public class Base64Utils {

    /**
     * Base64 on one line (no line breaks).
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data, int flags) {
        return Base64.decode(data, flags);
    }
}
