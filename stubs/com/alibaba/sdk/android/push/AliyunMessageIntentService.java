/*
 * Stand-in for the unserved Alibaba cloud push SDK: the intent service base an app subclasses to get push events.
 * The push service is not rebuilt; each Intent started on the service (actions and extras as in MessageReceiver) is
 * handed to the matching method on the service's worker thread.
 */
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Intent;

public abstract class AliyunMessageIntentService extends IntentService implements PushEvents {
    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MessageReceiver.deliver(this, intent, this);
    }
}
