/* Stand-in for the unserved Alibaba cloud push SDK: a pushed (non-notification) message; the app reads none of its parts. */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
