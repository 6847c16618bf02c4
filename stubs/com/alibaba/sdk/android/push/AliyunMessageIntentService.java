/*
 * Stand-in for the unserved Alibaba cloud push SDK: the intent service base an app subclasses to get push events.
 * The push service is not rebuilt; each Intent started on the service (actions and extras as in MessageReceiver) is
 * handed to the matching method on the service's worker thread.
 */
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class AliyunMessageIntentService extends IntentService {
    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MessageReceiver.deliver(this, intent, new MessageReceiver.Handler() {
            @Override
            public void onMessage(Context c, CPushMessage m) {
                AliyunMessageIntentService.this.onMessage(c, m);
            }

            @Override
            public void onNotification(Context c, String title, String summary, Map<String, String> extra) {
                AliyunMessageIntentService.this.onNotification(c, title, summary, extra);
            }

            @Override
            public void onNotificationOpened(Context c, String title, String summary, String extra) {
                AliyunMessageIntentService.this.onNotificationOpened(c, title, summary, extra);
            }

            @Override
            public void onNotificationRemoved(Context c, String messageId) {
                AliyunMessageIntentService.this.onNotificationRemoved(c, messageId);
            }

            @Override
            public void onNotificationReceivedInApp(Context c, String title, String summary, Map<String, String> extra,
                                                    int openType, String openActivity, String openUrl) {
                AliyunMessageIntentService.this.onNotificationReceivedInApp(c, title, summary, extra, openType,
                        openActivity, openUrl);
            }

            @Override
            public void onNotificationClickedWithNoAction(Context c, String title, String summary, String extra) {
                AliyunMessageIntentService.this.onNotificationClickedWithNoAction(c, title, summary, extra);
            }
        });
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary,
                                                              String extraMap);
}
