/*
 * A static holder filled once at startup; the getters return null until init runs.
 */
package com.norlatix.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the Application and a main-thread Handler. The Application calls init(this) in onCreate.
 */
public class LwyContext {

    private static Application sApplication;
    private static Handler sUiHandler;

    public static void init(Application application) {
        sApplication = application;
        // Bound to the main looper, so posted work always runs on the main thread, whichever
        // thread called init.
        sUiHandler = new Handler(Looper.getMainLooper());
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication == null ? null : sApplication.getApplicationContext();
    }

    public static Handler getUiHandler() {
        return sUiHandler;
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns; from other
        // threads it runs later and needs init to have run first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sUiHandler.post(runnable);
        }
    }
}
