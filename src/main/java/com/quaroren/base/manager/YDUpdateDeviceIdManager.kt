/*
 * Reports the stored device id to the server: updateDeviceId hands an inner Runnable to
 * TaskManager to execute. The Runnable reads the device id and token from the "sysInfo"
 * preferences, builds body params naming the "device.get_sound_status" method, adds a token
 * header, posts to the base URL and reads the response body as a string.
 */
package com.quaroren.base.manager

import com.norlatix.common.async.TaskManager
import com.norlatix.common.net.HttpHelper
import com.norlatix.common.save.getBySp
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.network.YDHttpsUtils

import java.util.HashMap

class YDUpdateDeviceIdManager {
    fun updateDeviceId(){
        TaskManager.getInstance().executeRunnable(YDUpdateDeviceId())
    }

    /**
     * Being an inner class, each instance keeps a reference to the YDUpdateDeviceIdManager that
     * created it.
     */
    inner class YDUpdateDeviceId : Runnable {
        override fun run() {
            val bodyParams = HashMap<String, String>()
            bodyParams["_permission"] = "wechat_personal_work_order"
            bodyParams["device_id"] =  getBySp(PreferenceCode.DEVICE_ID,"sysInfo")

            val httpParams: HashMap<String, String> = YDHttpsUtils.createHttpParams("device.get_sound_status", bodyParams)

            // 增加请求头
            val headerParams: HashMap<String,String> = YDHttpsUtils.createTokenHeaderParams(getBySp(PreferenceCode.TOKEN,"sysInfo"))
            val result = HttpHelper.postResponse(HttpBaseUrl.BASE_URL, httpParams, headerParams)
            // 返回结果串 { .... }
            val resultContent: String = HttpHelper.getBodyString(result)

        }
    }
}
