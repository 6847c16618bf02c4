package com.quaroren.base.helper.extended

import android.content.Context
import android.os.Build

/**
 * 判断是否为模拟器
 */
fun Context.isEmulator():Boolean{
    // True when any Build field carries one of the listed markers. Prefix checks apply to
    // FINGERPRINT and BRAND, and BRAND only counts when DEVICE also starts with "generic". The
    // other checks match substrings, or the exact PRODUCT value, so one match is enough.
    return (Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || Build.MANUFACTURER.contains("MuMu")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || "google_sdk" == Build.PRODUCT || Build.HARDWARE.contains("goldfish")
            || Build.HARDWARE.contains("ranchu") || Build.HARDWARE.contains("cancro")
            || Build.HOST.contains("android-build"))
}
