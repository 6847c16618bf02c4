/*
 * Hands a Runnable to LwyContext.runOnUiThread that shows msg with the app context rather than an
 * activity, so no screen has to still exist when it runs.
 */
package com.norlatix.common.widget;

import android.widget.Toast;

import com.norlatix.common.LwyContext;

/**
 * Short toasts on the app context, from any thread.
 */
public class ToastUtil {

    public static void showToast(final String msg) {
        LwyContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LwyContext.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
