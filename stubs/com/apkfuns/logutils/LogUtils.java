/*
 * Stand-in for the unserved log library com.apkfuns.logutils (the project's log calls only):
 * LogUtils.tag(tag) gives a printer whose i/d/e/w write the object, as text, to android.util.Log under that tag;
 * LogUtils.i(objects) writes them, joined, under the default tag.
 */
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {
    private static final String DEFAULT_TAG = "LogUtils";

    private LogUtils() {
    }

    public static Printer tag(String tag) {
        return new Printer(tag == null ? DEFAULT_TAG : tag);
    }

    public static void i(Object... objects) {
        StringBuilder text = new StringBuilder();
        for (Object object : objects) {
            if (text.length() > 0) text.append(' ');
            text.append(Printer.format(object));
        }
        Log.i(DEFAULT_TAG, text.toString());
    }

    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void i(Object object) {
            Log.i(tag, format(object));
        }

        public void d(Object object) {
            Log.d(tag, format(object));
        }

        public void w(Object object) {
            Log.w(tag, format(object));
        }

        public void e(Object object) {
            Log.e(tag, format(object));
        }

        /**
         * Non-throwable objects are written as plain String.valueOf text here; the library lays
         * out collections, maps and the like through its own parsers.
         */
        static String format(Object object) {
            if (object instanceof Throwable) return Log.getStackTraceString((Throwable) object);
            return String.valueOf(object);
        }
    }
}
