/*
 * Reads device identifiers and Build fields to tell device families and firmware builds apart.
 * getIMEICode, getSNCode and getSMSNCode look up an identifier and cache it in preferences under
 * PreferenceCode keys. The serial-based checks read the serial back with getBySp(SN_CODE,
 * "sysInfo"), so a serial-saving call must run first for them to return true. Product checks
 * compare Build.DEVICE through getProductDevice, and firmware checks cut fixed positions out of
 * Build.DISPLAY and compare them with numeric thresholds. Most failures are swallowed and end in a
 * default answer.
 */
package com.quaroren.base.helper.extended

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.apkfuns.logutils.LogUtils
import com.norlatix.common.save.getBySp
import com.norlatix.common.save.getBySysSp
import com.norlatix.common.save.saveBySp
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.helper.extended.sgcc.getDeviceCode
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

@SuppressLint("UseRequiresApi","MissingPermission")
fun Activity.getIMEICode() {
    try {
        val tm: TelephonyManager =
            this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val deviceId = tm.deviceId
        // Only a non-empty ID is stored, so an empty result never overwrites a cached one; any
        // exception, such as a denied permission, is caught and ignored.
        if(!deviceId.isNullOrEmpty()){
            saveBySysSp(PreferenceCode.IMEI_CODE, deviceId)
        }
    } catch (e: Exception) {
    }
}

/**
 获取序列号SN
 */
@SuppressLint("UseRequiresApi", "MissingPermission")
fun Activity.getSNCode(){
    var serial: String = getBySysSp(PreferenceCode.SN_CODE)
    // A cached non-blank serial skips every lookup below; retrieval only runs when nothing has
    // been stored yet.
    if (serial.isNullOrBlank()) {
        try {
            //1、先从TelephonyManager.getSimSerialNumber()获取序列号，并且存入SP
            val telephony =
                this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // If this call throws, control moves to the catch block, which falls back to a lookup
            // chosen by API level.
            serial = telephony.simSerialNumber
            //存入SP
            if (!TextUtils.isEmpty(serial)) {
                saveBySp(PreferenceCode.SN_CODE,serial, "sysInfo")
            }
        } catch (e: Exception) {
            //2、上面获取失败，采用反射获取系统编译进来的序列号
            val c = Class.forName("android.os.SystemProperties")
            // SystemProperties.get is static, so passing the Class object as the receiver in the
            // invoke calls below has no effect.
            val get = c.getMethod("get", String::class.java)
            // Android R and above reads a vendor system property, O through Q calls
            // Build.getSerial, and older versions read ro.serialno.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    serial = get.invoke(c, "ro.sunmi.serial") as String
                    if (!TextUtils.isEmpty(serial)) {
                        saveBySp(PreferenceCode.SN_CODE,serial, "sysInfo")
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    serial = Build.getSerial()
                    if (!TextUtils.isEmpty(serial)) {
                        saveBySp(PreferenceCode.SN_CODE,serial, "sysInfo")
                    }
                } catch (e3: Exception) {
                    e3.printStackTrace()
                }
            } else {
                try {
                    serial = get.invoke(c, "ro.serialno") as String
                    if (!TextUtils.isEmpty(serial)) {
                        saveBySp(PreferenceCode.SN_CODE,serial, "sysInfo")
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        }
    }
    // Last resort, run whenever serial is still empty, including after an earlier lookup succeeded
    // but returned empty; only the first line of the command output is used.
    if (TextUtils.isEmpty(serial)) {
        //3、上面获取失败，使用getprop命令获取序列号
        try {
            val process = Runtime.getRuntime().exec("getprop ro.serialno")
            serial = BufferedReader(InputStreamReader(process.getInputStream())).readLine()
            if (!TextUtils.isEmpty(serial)) {
                saveBySp(PreferenceCode.SN_CODE,serial, "sysInfo")
            }
        } catch (ex: IOException) {
        }
    }
}

fun getSMSNCode() {
    try {
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getMethod("get", String::class.java)
        //反射获取
        val sn = get.invoke(c, "ro.serialno") as String
        // Unlike getSNCode, the value is saved on every call with no empty check, so it replaces
        // any cached serial.
        saveBySp(PreferenceCode.SN_CODE, sn, "sysInfo")
    } catch (e: Exception) {
        LogUtils.tag("ogami").i(e)
        e.printStackTrace()
    }
}

/**
 * 得到设备厂商
 */
fun getDeviceModel(): String? {

    return Build.MANUFACTURER
}

/**
 * 得到product（产品 是L2  T1-mini 这个）
 */
fun getProductDevice(): String? {

    return Build.DEVICE
}

fun isTPS980PDevice(): Boolean {
    var display: String? = Build.DISPLAY
    if(!TextUtils.isEmpty(display)){
        // True when "TPS980P" appears anywhere in Build.DISPLAY; an empty or null display gives
        // false.
        return display!!.indexOf("TPS980P") != -1
    }
    return false

}


fun isDoubleScreen(): Boolean {
    // Exact, case-sensitive match on Build.DEVICE against four values; any other value gives
    // false.
    if (getProductDevice() == "T2lite") {
        return true
    }
    if (getProductDevice() == "D2_d") {
        return true
    }
    if (getProductDevice() == "T2") {
        return true
    }
    if (getProductDevice() == "D2mini") {
        return true
    }

    return false
}

fun isNewSUNMID2dDevice(): Boolean {
    // For a serial such as "XXXX216YY", characters at index 4 to 6 give "216", and 216 >= 216
    // returns true. A serial of 7 characters or fewer, non-numeric characters there, or another
    // device gives false.
    if (getProductDevice() == "D2_d") {
        try {
            val serial = getBySp(PreferenceCode.SN_CODE, "sysInfo")
            if (!serial.isNullOrEmpty() && serial.length > 7) {
                val s = serial.substring(4, 7)
                if (Integer.parseInt(s) >= 216) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
    }

    return false
}

fun isSUNMIDevice(): Boolean {
    var ret = false
    // True only for these six exact Build.DEVICE values.
    if (getProductDevice() == "T2lite" ||
        getProductDevice() == "D2_d" ||
        getProductDevice() == "D2mini" ||
        getProductDevice() == "SUNMI" ||
        getProductDevice() == "T1mini" ||
        getProductDevice() == "T2"
    ) {
        ret = true
    }
    return ret
}

/*判断序列号大于195返回true，小于返回false*/
fun isNewSUNMIDevice(): Boolean {
    // Same slice as the D2_d check but with a threshold of 195; a parse failure is swallowed and
    // falls through to false.
    if (getProductDevice() == "T2lite") {

            try {
                val serial = getBySp(PreferenceCode.SN_CODE, "sysInfo")
                if (!serial.isNullOrEmpty() && serial.length > 7) {
                    val s = serial.substring(4, 7)
                    if(Integer.parseInt(s) >= 195){//判断是否超过195
                        return true
                    }
                }
            } catch (e: Exception) {
            }

    }
    // The two listed serials count as new without a check, other serials need a slice of at least
    // 197, and an empty serial gives false. Any exception here, including a non-numeric slice,
    // returns true, which is the opposite of the T2lite branch.
    if (getProductDevice() == "D2_d") {

        try {
            val serial = getBySp(PreferenceCode.SN_CODE,"sysInfo")
            if(!serial.isNullOrEmpty()){
                if(serial!="DA08196240380" && serial!= "DA08196340454"){//排除两台设备
                    if(!serial.isNullOrEmpty()&&serial.length>7) {
                        val s = serial.substring(4, 7)
                        if(Integer.parseInt(s) >= 197){
                            return true
                        }
                    }
                }else{
                    return true
                }

            }
        } catch (e: Exception) {
            return true
        }
    }
    // This product is always treated as new; no serial is read.
    if (getProductDevice() == "D2mini") {
       return true
    }
    return false

}

/**判断L2*/
fun isSUNMIL2(): Boolean {
    if (getProductDevice() == "L2") {
        return true
    }
    return false
}

fun isNewTPS980PDevice(): Boolean {
    var display: String? = Build.DISPLAY
    // A display without the marker skips all the checks below and counts as new.
    if(!display!!.contains("TPS980P")){//不存在TPS980P 直接返回true
        return true
    }
    //排除两款机器SN
    if(getDeviceCode() == "sn:2909A98031700169" || getDeviceCode() =="sn:2909A98031700164"){
        return false
    }
    else{
        /*截取第14到18位的值*/
        if(!TextUtils.isEmpty(display)&&display.length>30){
            // Characters 13 to 17 equal to "1.0.4" mark the build as not new, even when a later
            // slice would pass the threshold.
            var  s = display.substring(13, 18).toString()
            if(s == "1.0.4"){ //如果等于1.0.4返回false
                return false
            }
        }
        /*截取第23到26位的值*/
        if(!TextUtils.isEmpty(display)&&display.length>31){
            // For a display longer than 31 characters, this slice at 22 to 25 is tried first. If
            // it is below 1909 (a slice that is not a number counts as below), the slice at 21 to
            // 24 below is tried too.
            val s = display.substring(22, 26).toString()
            if((s.toIntOrNull() ?: 0) >= 1909){
                return true
            }
        }
        /*截取第22到25位的值*/
        if(!TextUtils.isEmpty(display)&&display.length>30){
            // A display of exactly 31 characters reaches only this slice; for example, "2001" at
            // positions 21 to 24 gives 2001 >= 1909 and returns true.
            val s = display.substring(21, 25).toString()
            if((s.toIntOrNull() ?: 0) >= 1909){
                return true
            }
        }

    }
    return false


}

fun isDeviceDisplay(): Boolean {
    var display: String? = Build.DISPLAY
    return true
}

fun isContinuousPicture(): Boolean {

    var display: String? = android.os.Build.DISPLAY

    //排除四款机器SN
    if(getDeviceCode() == "sn:2909A98031700169" || getDeviceCode() =="sn:2909A98031700164"
        ||getDeviceCode() =="sn:1110980P01900002"||getDeviceCode() =="sn:2909A98031900272"){
        // true means the feature stays enabled; these four device codes keep it on regardless of
        // the display string.
        return true //功能不禁用
    }else {
        /*截取第23到26位的值*/
        if(!TextUtils.isEmpty(display)&&display!!.length>31){
            // Example: a slice of "1812" gives 1812 < 1909 and the feature stays on, and "abcd"
            // becomes 0 through the ?: fallback, which also keeps it on. Only a value of 1909 or
            // more returns false.
            val s = display.substring(22, 26).toString()
            if((s.toIntOrNull() ?: 0) >= 1909){
                return false //功能禁用
            }

        }
        else{
            // A display of 31 characters or fewer, or an empty one, leaves the feature enabled.
            return true
        }
    }
    return true
}

fun getDevicesUtilsType(): YDDevicesUtilsType {
    val model = Build.MODEL
    // Matches Build.MODEL exactly; any unlisted model falls back to the same type as "TPS980".
    when(model){
        "rk3399-all"->{
            return YDDevicesUtilsType.XiaoMenWei
        }
        "TPS980"->{
            return YDDevicesUtilsType.TianBo
        }
        "rk3568_r"->{
            return YDDevicesUtilsType.YueBaiLi
        }
        else->{
            return YDDevicesUtilsType.TianBo
        }
    }
}
fun isInternalDevice(): Boolean{
    return false

}
