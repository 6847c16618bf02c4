package com.norlatix.common;

import android.content.Context;

import com.norlatix.common.net.NetworkUtils;

/**
 * <pre>
 * 核心业务类
 * </pre>
 */

public class LwyCore {


    /**
     * 内核：初始化，解析当前网络状态
     */
    public static void init(Context context) {
        // Resolves the network state once at startup, before any connectivity broadcast arrives.
        NetworkUtils.resolveNetwork(context);
    }

    /**
     * 内核：退出
     */
    public static void destory() {
    }
}
