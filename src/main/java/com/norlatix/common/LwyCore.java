package com.norlatix.common;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.norlatix.common.net.NetworkUtils;

/**
 * <pre>
 * 核心业务类
 * </pre>
 */

public class LwyCore {

    private static LwyReciver sReciver;


    /**
     * 内核：初始化，解析当前网络状态
     */
    public static void init(Context context) {
        // Resolves the network state once at startup, before any connectivity broadcast arrives.
        NetworkUtils.resolveNetwork(context);
        // Later connectivity changes reach LwyReciver (once, however often init runs).
        if (sReciver == null) {
            sReciver = new LwyReciver();
            context.getApplicationContext().registerReceiver(sReciver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * 内核：退出
     */
    public static void destroy() {
    }
}
