/*
 * Sends each line from OkHttp's HttpLoggingInterceptor to logcat at info level, tag httplog.
 */
package com.norlatix.common.net.httplog;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.i("httplog", message);
    }
}
