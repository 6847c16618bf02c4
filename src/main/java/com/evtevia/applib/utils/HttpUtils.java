/*
 * Builds signed request parameter maps. The payload map is turned into JSON, Base64-encoded as
 * data, and signed with an MD5 over data, the server timestamp, a shared HTTP key and a random
 * nonce. A separate helper builds the token header map.
 */
package com.evtevia.applib.utils;

import android.text.TextUtils;

import com.norlatix.common.net.GsonUtil;
import com.norlatix.common.security.Base64Utils;
import com.norlatix.common.security.SecurityUtils;
import com.quaroren.base.constant.Keys;
import com.quaroren.base.servertime.YDServerTime;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

    public static HashMap<String, String> createHttpParams(String action, Map<String, Object> params) {
        HashMap<String, String> httpParams = new HashMap<>();
        String paramsJson = GsonUtil.mapToJson(params);
        String data = Base64Utils.encode(paramsJson.getBytes());
        httpParams.put("data", data);
        // The fallback feeds only the signature, because the map already holds the empty data; an
        // empty payload is therefore sent empty but signed as None.
        if(TextUtils.isEmpty(data)){
            data = "None";
        }
        String timestamp = YDServerTime.Companion.shareInstance().getTimestamp();
        // A UUID with its dashes removed gives 32 hex characters, so two calls sign differently
        // even with the same payload and timestamp.
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");
        httpParams.put("nonce", nonce);
        // The parts are joined in the order data, timestamp, key, nonce; a different order gives a
        // different signature.
        httpParams.put("signature", SecurityUtils.md5(data + timestamp + Keys.INSTANCE.getHTTP_KEY() + nonce));
        httpParams.put("timestamp", timestamp);
        httpParams.put("action", action);
        return httpParams;
    }

    public static HashMap<String, String> createTokenHeaderParams(String token){
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("token", token);
        return httpParams;
    }

}
