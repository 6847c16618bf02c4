/*
 * Receives system broadcasts, refreshes the network state kept by NetworkUtils, and re-announces
 * connectivity changes on the event bus as NetworkEvent objects. onReceive calls resolveNetwork
 * before dispatching, because dispatchInternalNetworkIntent queries NetworkUtils without a context
 * and depends on that refresh.
 */
package com.norlatix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.apkfuns.logutils.LogUtils;
import com.norlatix.common.eventbus.BusProvider;
import com.norlatix.common.net.NetworkEvent;
import com.norlatix.common.net.NetworkUtils;

/**
 * <pre>
 *     desc   : 基础广播
 * </pre>
 */

public class LwyReciver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.tag(LwyReciver.class.getSimpleName()).i("onReceive:" + action);
        // Actions that NetworkUtils does not accept are only logged; nothing is resolved or posted
        // for them.
        if (NetworkUtils.shouldResolveNetwork(action)) {
            /*解析网络类型*/
            NetworkUtils.resolveNetwork(context);

            /*继续分发广播，具体分为网络连接和断开，以及连接类型的广播*/
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // 如果是网络连接改变
                dispatchInternalNetworkIntent();
            }
        }
    }


    /**
     * 网络有几种状态的广播：
     * 1，network.enable/disable/mobile.enable/wifi.enable,针对所有网络状态的相关回调
     * 2，mobile.enable,网络连接状态，仅仅针对移动网络状态的相关回调
     * 3，wifi.enable,针对wifi的状态的相关回调
     */
    private void dispatchInternalNetworkIntent() {
        if (NetworkUtils.isNetworkOK()) {
            BusProvider.get().post(new NetworkEvent(LwyConstant.ACTION_NETWORK_ENABLED));

            // Mobile takes precedence: a state reported as both mobile and wifi posts only the
            // mobile event, and if neither holds, only the general enabled event goes out.
            if (NetworkUtils.isMobileNetworkOK()) {
                // 如果是移动网络连接
                BusProvider.get().post(new NetworkEvent(LwyConstant.ACTION_MOBILE_ENABLED));
            } else if (NetworkUtils.isWifiNetworkOK()) {
                BusProvider.get().post(new NetworkEvent(LwyConstant.ACTION_WIFI_ENABLED));
            }
        } else {
            // A lost connection produces this single event, with no mobile or wifi event alongside
            // it.
            BusProvider.get().post(new NetworkEvent(LwyConstant.ACTION_NETWORK_DISABLED));
        }
    }
}
