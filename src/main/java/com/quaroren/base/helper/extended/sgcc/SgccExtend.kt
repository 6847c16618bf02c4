/*
 * Reads device and login values kept in shared preferences and derives identifiers from them. The
 * device values come from the sysInfo store, and the login type from the default store.
 * getDeviceCode is the only function that also asks the system. It tries a saved SN, then a saved
 * IMEI, then a serial read by Android version. It saves that serial so later calls, including
 * getIdentity, read it from storage.
 */
package com.quaroren.base.helper.extended.sgcc

import android.os.Build
import android.text.TextUtils

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.save.getBySp
import com.norlatix.common.save.saveBySp
import com.quaroren.base.constant.PreferenceCode

/**
 * @description: 获取  token  方法
 */
fun getToken(): String {
    val token = getBySp(PreferenceCode.TOKEN, "sysInfo")
    // Null and empty both become an empty string.
    return if (token.isNullOrEmpty()) "" else token
}

/**
 * @description:  获取 deviceID
 * @param:  有 deviceID 就是  deviceID 没有就是用 sn码
 */
fun getDeviceID(): String {
    var deviceid = getBySp(PreferenceCode.DEVICE_ID, "sysInfo")
    if (deviceid.isNullOrEmpty()) {
        LogUtils.tag("sncode").i(" getBySp(PreferenceCode.SN_CODE) ${getBySp(PreferenceCode.SN_CODE, "sysInfo")}")
        // Falls back to the saved SN code, returned as is with no empty check.
        return getBySp(PreferenceCode.SN_CODE, "sysInfo")
    }
    LogUtils.tag("sncode").i(" deviceid $deviceid")
    return deviceid
}

/**
 * 生成设备标识，优先使用保存的SN，其次使用保存的IMEI，
 * 再从系统读取SN，都获取不到时返回 sn:unknown
 */
fun getDeviceCode(): String {
    //1.获取保存的sn 或者 imei
    val sncode = getBySp(PreferenceCode.SN_CODE, "sysInfo")
    // A saved value of unknown is skipped, so the system is asked again.
    if (!TextUtils.isEmpty(sncode) && sncode != "unknown") {
        return "sn:$sncode"
    }
    val imeiCode = getBySp(PreferenceCode.IMEI_CODE, "sysInfo")
    if (!TextUtils.isEmpty(imeiCode)) {
        return "imei:$imeiCode"
    }
    //获取系统参数类
    val c = Class.forName("android.os.SystemProperties")
    // SystemProperties is reached by reflection. get(key) is invoked with the class as receiver,
    // which a static method ignores.
    val get = c.getMethod("get", String::class.java)

    //2.获取sn
    if (Build.VERSION.SDK_INT >= 30) {  //  Android 11 以上
        // 使用系统参数 ro.sunmi.serial 获取
        try {
            val serials = get.invoke(c, "ro.sunmi.serial") as String
            if (!TextUtils.isEmpty(serials)) {
                saveBySp(PreferenceCode.SN_CODE, serials, "sysInfo")
                return "sn:$serials"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else if (Build.VERSION.SDK_INT >= 26) { // Android 8.0 -  Android 11 之间，使用  getSerial 获取
        try {
            // Build.getSerial needs phone-state permission, and a SecurityException lands in the
            // catch below.
            val serials = Build.getSerial()
            if (!TextUtils.isEmpty(serials)) {
                saveBySp(PreferenceCode.SN_CODE, serials, "sysInfo")
                return "sn:$serials"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {// Android 8.0 以下获取
        try {
            val serials = get.invoke(c, "ro.serialno") as String
            if (!TextUtils.isEmpty(serials)) {
                saveBySp(PreferenceCode.SN_CODE, serials, "sysInfo")
                return "sn:$serials"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return "sn:unknown"
}

/**
 * 返回 sn: 加上保存的 SN
 */
fun getIdentity(): String {
    // Unlike getDeviceCode this has no fallback. An unsaved SN yields the prefix followed by
    // whatever getBySp returns for a missing key.
    return "sn:" + getBySp(PreferenceCode.SN_CODE, "sysInfo")
}

/**
 * 获取登录类型
 */
fun getEquipmentType(): String {
    val type = getBySp(PreferenceCode.YD_PAYMENT_LOGIN_TYPE)
    // A missing or blank login type defaults to pos_android.
    return if (type.isNullOrBlank()) {
        "pos_android"
    } else {
        type
    }
}

/**
 * 判断登录状态
 */
fun isEquipmentLogin(): Boolean {
    val type = getBySp(PreferenceCode.YD_PAYMENT_LOGIN_TYPE)
    // Counts as logged in unless the stored type is exactly certified_device. A blank type counts
    // as logged in too.
    return if (type.isNullOrBlank()) {
        true
    } else {
        type != "certified_device"
    }
}

/**
 * @description:  将部门名字转换成部门id
 * @param   department    部门名称
 */
fun getDepartmentID(department: String): Int {
    // Any other name, including an empty one, maps to -1.
    return when (department) {
        "秩序维护部" -> 0
        "工程部" -> 1
        "餐饮部" -> 2
        else -> -1
    }
}
