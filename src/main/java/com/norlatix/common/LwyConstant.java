/*
 * Shared constants: the UTF-8 charset name and the action strings that LwyReciver wraps in
 * NetworkEvent objects and posts on the event bus.
 */
package com.norlatix.common;

/**
 * <pre>
 *     desc   : 常量类
 * </pre>
 */

public class LwyConstant {
    public final static String CHARSET_UTF8 = "UTF-8";

    /*网络连接状态的action*/
    public final static String ACTION_NETWORK_ENABLED =
            "com.norlatix.action.network.enabled";
    public final static String ACTION_NETWORK_DISABLED =
            "com.norlatix.action.network.disabled";

    /**
     * Posted in addition to ACTION_NETWORK_ENABLED, never instead of it.
     */
    public final static String ACTION_MOBILE_ENABLED =
            "com.norlatix.action.mobile.enabled";

    public final static String ACTION_WIFI_ENABLED =
            "com.norlatix.action.wifi.enabled";

}
