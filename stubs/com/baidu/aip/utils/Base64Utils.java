/* Stand-in for the unserved Baidu face SDK: Base64 decoding, handed on to android.util.Base64. */
package com.baidu.aip.utils;

import android.util.Base64;

public final class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
