/*
 * Registers one dynamic receiver for the system's close-dialogs broadcast and turns its reason
 * extra into Home and long-press callbacks. startWatch and stopWatch must be paired on the same
 * context. The listener can be set or swapped at any time, because each broadcast reads it anew.
 */
package com.evtevia.quaroren.orbbeclib.obDepth2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches the Home key: the system closes its dialogs (ACTION_CLOSE_SYSTEM_DIALOGS) with reason "homekey" for a
 * press and "recentapps" for a long press.
 */
public class HomeKeyListener {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_LONG_PRESS = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeKeyListener(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        // A second startWatch keeps the existing receiver, so the listener is never called twice
        // for one press.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts without a reason, or arriving while no listener is set, are dropped,
                // and so are reasons other than the two constants.
                if (mListener == null || reason == null) {
                    return;
                }
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    mListener.onHomePressed();
                } else if (SYSTEM_DIALOG_REASON_LONG_PRESS.equals(reason)) {
                    mListener.onHomeLongPressed();
                }
            }
        };
        // From API 33 the receiver is registered with an explicit export flag; it is marked
        // exported so that the broadcast sent by the system reaches it.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void stopWatch() {
        // Unregistering an unknown receiver throws, so the null check makes a repeated stopWatch a
        // no-op, and clearing the field lets startWatch register again.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
