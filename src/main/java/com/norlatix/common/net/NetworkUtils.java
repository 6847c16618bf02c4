/*
 * Holds three static flags that answer connectivity queries without a system call. They stay false
 * until resolveNetwork first runs and change only when it runs again.
 */
package com.norlatix.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Caches the state of the active network, read from ConnectivityManager by resolveNetwork.
 */
public class NetworkUtils {

    private static boolean sNetworkOK;
    private static boolean sMobileOK;
    private static boolean sWifiOK;

    public static void resolveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        sNetworkOK = info != null && info.isConnected();
        // Only mobile and Wi-Fi are told apart, so a connected network of another type sets
        // neither flag and both can be false while isNetworkOK is true.
        sMobileOK = sNetworkOK && info.getType() == ConnectivityManager.TYPE_MOBILE;
        sWifiOK = sNetworkOK && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Actions after which the cached state may be stale.
     */
    public static boolean shouldResolveNetwork(String action) {
        // The constant is the receiver of equals, so a null action gives false.
        return ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action);
    }

    public static boolean isNetworkOK() {
        return sNetworkOK;
    }

    public static boolean isMobileNetworkOK() {
        return sMobileOK;
    }

    public static boolean isWifiNetworkOK() {
        return sWifiOK;
    }
}
