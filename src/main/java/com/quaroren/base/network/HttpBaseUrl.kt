/*
 * Holds the gateway hosts and picks the one the running app talks to. The object's init block
 * chooses MID_URL by the current bundle name, and MID_URL's setter derives BASE_URL from it, so
 * any later assignment to MID_URL also moves BASE_URL. Kotlin runs the init block on first access
 * to the object, so BundleName.currentBundleName must already be set by then.
 */
package com.quaroren.base.network

import android.text.TextUtils
import com.norlatix.common.save.getBySp
import com.quaroren.base.constant.BundleName
import com.quaroren.base.constant.PreferenceCode

object HttpBaseUrl {

    val STATUS_SUCCESS: Int = 0

    //交付使用
    val NormalURL: String = "android.gateway-one.example"

    //对接自助设备
    val DeviceURL: String = "android-device.gateway-one.example"

    //开发用
    val DevURL: String = "dev.gateway-two.example"
    val FacePadURL: String = "device-iot.gateway-one.example"
    val K8SURL: String = "web-admin.gateway-one.example"

    //项目地址
    val HdetxURL: String = "project.gateway-two.example"

    //查询IP地址的网址
    val YDQueryRowenaIPURL = "https://ip.gateway-two.example"
    val YDQueryLwyxfappURL = "https://ip.gateway-one.example"
    val YDStatsUploadURL = "https://stats.gateway-one.example"

    //MID地址
    var MID_URL: String = ""
        set(value) {
            field = value
            BASE_URL = "https://${field}/apigateway/"
        }

    //访问服务的URL：需要添加网关名字和节点
    var BASE_URL: String = ""

    //WEBSOCKET_URL 地址
    var WEBSOCKET_URL: String = "/websocket"

    /**
     * Initializers and init blocks run in source order, so this block runs after BASE_URL's empty
     * initializer. The value the setter writes here is therefore kept.
     */
    init {
        when (BundleName.currentBundleName) {
            "com.evtevia.property" -> {
                MID_URL = NormalURL
            }
            "com.evtevia.wisdomhd" -> {
                MID_URL = HdetxURL
            }
            "com.evtevia.quaroren" -> {
                MID_URL = NormalURL
            }
            "com.evtevia.hdpayment" -> {
                MID_URL = HdetxURL
            }
            "com.silurian.exame" -> {
                MID_URL = NormalURL
            }
            "com.quaroren.hdface" -> {
                MID_URL = HdetxURL
            }
            "com.evtevia.payment" -> {
                // For this bundle and the next two, a non-empty LAN host stored in preferences
                // replaces the default host. An empty stored value keeps the default.
                MID_URL = DeviceURL
                val lan_url = getBySp(PreferenceCode.SAVE_LAN_URL_KEY)
                if (!TextUtils.isEmpty(lan_url)) {
                    MID_URL = lan_url
                }
            }
            "com.evtevia.portable" -> {
                MID_URL = DeviceURL
                val lan_url = getBySp(PreferenceCode.SAVE_LAN_URL_KEY)
                if (!TextUtils.isEmpty(lan_url)) {
                    MID_URL = lan_url
                }
            }
            "com.quaroren.face" -> {
                MID_URL = NormalURL
                val lan_url = getBySp(PreferenceCode.SAVE_LAN_URL_KEY)
                if (!TextUtils.isEmpty(lan_url)) {
                    MID_URL = lan_url
                }
            }
            "com.evtevia.hdhandheld" -> {
                MID_URL = HdetxURL
            }
            "com.evtevia.workorder" -> {
                MID_URL = NormalURL
            }
            "com.evtevia.backstage" -> {
                MID_URL = NormalURL
            }
            "com.evtevia.workordermanage" -> {
                MID_URL = NormalURL
            }
            "com.evtevia.xfhandheld" -> {
                MID_URL = DeviceURL
            }
            else -> {
                MID_URL = NormalURL
            }
        }
    }

}
