/*
 * Push receiver built on the Aliyun push SDK's MessageReceiver that overrides six callbacks, each
 * with an empty body. It takes the same events as YDMessageIntentService and drops every one.
 */
package com.evtevia.commonservice.message

import android.content.Context

import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage

class YDMessageReceiver : MessageReceiver() {
    /**
     * Extras arrive here as a map, while the open and no-action click callbacks get them as a
     * single string.
     */
    override fun onNotification(context: Context, title: String, summary: String, extraMap: MutableMap<String, String>) {
    }

    override fun onMessage(context: Context, cPushMessage: CPushMessage) {
    }

    override fun onNotificationOpened(context: Context, title: String, summary: String, extraMap: String) {
    }

    /**
     * Only the message id identifies the removed notification, and it is ignored.
     */
    override fun onNotificationRemoved(context: Context, messageId: String) {
    }

    override fun onNotificationReceivedInApp(context: Context, title: String, summary: String, extraMap: MutableMap<String, String>, openType: Int, openActivity: String, openUrl: String) {
    }

    override fun onNotificationClickedWithNoAction(context: Context, title: String, summary: String, extraMap: String) {
    }
}
