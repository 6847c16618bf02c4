/*
 * Sends one "app.capture_screen" request with an empty parameter map to the base URL, with a token
 * header built from a saved preference value. The response body is read as a string and not
 * returned to the caller.
 */
package com.evtevia.applib.cordova.viewmodel

import com.norlatix.common.net.HttpHelper
import com.norlatix.common.save.getBySp
import com.evtevia.applib.utils.HttpUtils
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.network.HttpBaseUrl

import java.util.HashMap

class WebViewModel {

    fun reportedData() {
        val hashMap = HashMap<String, Any>()
        val httpParams = HttpUtils.createHttpParams("app.capture_screen", hashMap)
        val tokenHeaderParams =
            HttpUtils.createTokenHeaderParams(getBySp(PreferenceCode.TOKEN, "sysInfo"))
        val response = HttpHelper.postResponse(HttpBaseUrl.BASE_URL, httpParams, tokenHeaderParams)
        HttpHelper.getBodyString(response)
    }
}
