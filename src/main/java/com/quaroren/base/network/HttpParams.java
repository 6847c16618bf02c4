/*
 * Builds the signed parameter map for an API call and the token headers sent with it.
 * createHttpParams serializes the params map to JSON, Base64-encodes it as data, and signs it with
 * an MD5 over data, the server timestamp, the HTTP key from Keys and a fresh nonce; the key itself
 * is never put in the map. The result always holds five entries: data, nonce, signature, timestamp
 * and action. The header builders read stored values from the "sysInfo" shared preferences.
 */
package com.quaroren.base.network;

import android.text.TextUtils;

import com.norlatix.common.net.GsonUtil;
import com.norlatix.common.save.SaveExtendKt;
import com.norlatix.common.security.Base64Utils;
import com.norlatix.common.security.SecurityUtils;
import com.quaroren.base.constant.Keys;
import com.quaroren.base.constant.PreferenceCode;
import com.quaroren.base.servertime.YDServerTime;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpParams {

    public static HashMap<String, String> createHttpParams(String action, Map<String
            , Object> params){
        HashMap<String, String> httpParams = new HashMap<>();
        String json = GsonUtil.mapToJson(params);
        String data = Base64Utils.encode(json.getBytes());
        
        httpParams.put("data",data);

        String signSrc = "";
        // If the encoded data is empty, the word None takes its place in the signature source,
        // while data itself stays empty in the map.
        if(TextUtils.isEmpty(data)){
            signSrc = "None";
        }else {
            signSrc = data;
        }

        String timeStamp = YDServerTime.Companion.shareInstance().getTimestamp();
        String apiKey = Keys.INSTANCE.getHTTP_KEY();
        // A random UUID with its dashes removed, giving 32 hex characters that differ on every
        // call.
        String nonce = UUID.randomUUID().toString().replaceAll("-","");

        httpParams.put("nonce",nonce);
        // Order is data (or None), timestamp, key, then nonce, and changing it changes the digest;
        // the same timestamp and nonce go into the map, so everything hashed except the key is
        // sent.
        httpParams.put("signature",SecurityUtils.md5(signSrc + timeStamp + apiKey + nonce));
        httpParams.put("timestamp",timeStamp);
        httpParams.put("action",action);

        return httpParams;
    }

    public static HashMap<String,String> createTokenHeaderParams(String token, String deviceId) {
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("token", token);
        headerParams.put("device_id", SaveExtendKt.getBySp(PreferenceCode.INSTANCE.getDEVICE_ID(),"sysInfo"));
        return headerParams;
    }

    /**
     * Same two headers as createTokenHeaderParams, but the token is also read from the sysInfo
     * preferences instead of being passed in.
     */
    public static HashMap<String,String> createGeneralHeaderParams() {
        HashMap<String, String> headerParams = new HashMap<>();
        String token = SaveExtendKt.getBySp(PreferenceCode.INSTANCE.getTOKEN(),"sysInfo");
        String deviceId = SaveExtendKt.getBySp(PreferenceCode.INSTANCE.getDEVICE_ID(),"sysInfo");
        headerParams.put("token", token);
        headerParams.put("device_id", deviceId);
        return headerParams;
    }
}
