/*
 * Push service built on the Aliyun push SDK's AliyunMessageIntentService that overrides six
 * callbacks, each with an empty body. Every message and notification event delivered here is
 * accepted and then dropped.
 */
package com.evtevia.commonservice.message

import android.content.Context

import com.alibaba.sdk.android.push.AliyunMessageIntentService
import com.alibaba.sdk.android.push.notification.CPushMessage

class YDMessageIntentService: AliyunMessageIntentService() {
    override fun onMessage(context: Context, cPushMessage: CPushMessage) {
    }

    override fun onNotificationOpened(context: Context, title: String, summary: String, extraMap: String) {
    }

    override fun onNotificationRemoved(context: Context, messageId: String) {
    }

    /**
     * Notification extras arrive here as a map, but the open and no-action click callbacks get
     * them as one string.
     */
    override fun onNotification(context: Context, title: String, summary: String, extraMap: MutableMap<String, String>) {
    }

    /**
     * The open type, activity and URL come alongside title and summary, and none of them is read.
     */
    override fun onNotificationReceivedInApp(context: Context, title: String, summary: String, extraMap: MutableMap<String, String>, openType: Int, openActivity: String, openUrl: String) {
    }

    override fun onNotificationClickedWithNoAction(context: Context, title: String, summary: String, extraMap: String) {
    }
}
