/*
 * Static readers of the app's own package info and of a device identifier; each returns a fallback
 * instead of throwing.
 */
package com.norlatix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Version of the installed package and the device id.
 */
public class LwyProperties {

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Empty when the package info cannot be read; versionName itself may still be null.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The IMEI where the system gives it out (READ_PHONE_STATE, before Android 10), else ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws without READ_PHONE_STATE or where apps may no longer read it; the
            // catch leaves imei null.
            imei = tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            // no permission, or not given out to apps any more
        }
        // An empty id falls back the same way as a missing one.
        if (imei == null || imei.isEmpty()) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Empty only when ANDROID_ID is unavailable too.
        return imei == null ? "" : imei;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
