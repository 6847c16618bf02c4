/*
 * Stand-in for the unserved Alibaba cloud push SDK: the push events that MessageReceiver and
 * AliyunMessageIntentService both take.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/** The six push events that the receiver and the intent service hand to the app's overrides. */
public interface PushEvents {
    void onMessage(Context context, CPushMessage message);

    void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    void onNotificationOpened(Context context, String title, String summary, String extraMap);

    void onNotificationRemoved(Context context, String messageId);

    void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                     int openType, String openActivity, String openUrl);

    void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);
}
