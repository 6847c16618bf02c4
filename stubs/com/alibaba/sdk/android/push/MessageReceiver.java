/*
 * Stand-in for the unserved Alibaba cloud push SDK: the receiver base an app subclasses to get push events. The push
 * service is not rebuilt; what reaches the receiver is an Intent with one of the ACTION_* actions and the EXTRA_*
 * extras named below, which onReceive hands to the matching method (missing texts arrive as "").
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver implements PushEvents {
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.NOTIFICATION";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.sdk.android.push.NOTIFICATION_REMOVED";
    public static final String ACTION_NOTIFICATION_IN_APP = "com.alibaba.sdk.android.push.NOTIFICATION_IN_APP";
    public static final String ACTION_NOTIFICATION_CLICKED_NO_ACTION =
            "com.alibaba.sdk.android.push.NOTIFICATION_CLICKED_NO_ACTION";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    /** A Bundle of strings for NOTIFICATION and NOTIFICATION_IN_APP, a String for the other actions. */
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";

    @Override
    public void onReceive(Context context, Intent intent) {
        deliver(context, intent, this);
    }


    static void deliver(Context context, Intent intent, PushEvents handler) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String title = text(intent, EXTRA_TITLE);
        String summary = text(intent, EXTRA_SUMMARY);
        switch (intent.getAction()) {
            case ACTION_MESSAGE:
                // Every message arrives as a new, empty CPushMessage with nothing read from the
                // Intent, unlike the real SDK, which passes the pushed message's content.
                handler.onMessage(context, new CPushMessage());
                break;
            case ACTION_NOTIFICATION:
                handler.onNotification(context, title, summary, map(intent));
                break;
            case ACTION_NOTIFICATION_OPENED:
                handler.onNotificationOpened(context, title, summary, text(intent, EXTRA_EXTRA_MAP));
                break;
            case ACTION_NOTIFICATION_REMOVED:
                handler.onNotificationRemoved(context, text(intent, EXTRA_MESSAGE_ID));
                break;
            case ACTION_NOTIFICATION_IN_APP:
                handler.onNotificationReceivedInApp(context, title, summary, map(intent),
                        intent.getIntExtra(EXTRA_OPEN_TYPE, 0), text(intent, EXTRA_OPEN_ACTIVITY),
                        text(intent, EXTRA_OPEN_URL));
                break;
            case ACTION_NOTIFICATION_CLICKED_NO_ACTION:
                handler.onNotificationClickedWithNoAction(context, title, summary, text(intent, EXTRA_EXTRA_MAP));
                break;
            default:
                break;
        }
    }

    private static String text(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> map(Intent intent) {
        Map<String, String> map = new HashMap<>();
        Bundle bundle = intent.getBundleExtra(EXTRA_EXTRA_MAP);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return map;
    }
}
