/*
 * Builds the signed gateway parameters as a plain string map, for callers that attach the fields
 * themselves, plus a header map carrying the token.
 */
package com.quaroren.base.network

import android.text.TextUtils
import com.norlatix.common.net.GsonUtil
import com.norlatix.common.security.Base64Utils
import com.norlatix.common.security.SecurityUtils
import com.quaroren.base.constant.Keys
import com.quaroren.base.servertime.YDServerTime
import java.util.HashMap
import java.util.UUID

public class YDHttpsUtils {
    companion object {

        /**
         * Each call reads the current server timestamp and draws a new nonce, so every returned
         * map is signed on its own.
         */
        public fun createHttpParams(action: String, data: Map<String, Any>): HashMap<String, String> {
            val hashMap = HashMap<String, String>()
            val encode = Base64Utils.encode(GsonUtil.mapToJson(data).toByteArray())
            hashMap["data"] = encode
            // an empty payload is signed as "None"
            val signData = if (TextUtils.isEmpty(encode)) "None" else encode
            val timestamp = YDServerTime.shareInstance().timestamp
            val http_KEY = Keys.HTTP_KEY
            val nonce = UUID.randomUUID().toString().replace("-", "")
            hashMap["nonce"] = nonce
            // The signature concatenates data (or None), timestamp, key and nonce in the same
            // order the body builders use.
            hashMap["signature"] = SecurityUtils.md5("$signData$timestamp$http_KEY$nonce")
            hashMap["timestamp"] = timestamp
            hashMap["action"] = action

            return hashMap
        }
        public fun createTokenHeaderParams(token:String):HashMap<String,String>{
            val map = HashMap<String,String>()
            // The token is stored under the header name token exactly as given, even when it is
            // empty.
            map["token"] = token   // 公共头参数
            return map
        }
    }
}
