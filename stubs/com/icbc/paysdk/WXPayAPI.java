/*
 * Stand-in for the unserved ICBC pay SDK's WeChat channel (a billing service, not rebuilt): it takes the request,
 * keeps it and answers unpaid through the app's result activity, as ICBCAPI does. Only a test's own call to
 * answerNextWith makes the next payment answer otherwise.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;

import com.icbc.paysdk.model.UnionPayReq;

public class WXPayAPI extends PayChannel {
    private static final WXPayAPI INSTANCE = new WXPayAPI();

    private WXPayAPI() {
    }

    /** The WeChat app id is what the real channel would register; nothing to register here. */
    public static void init(Context context, String wxAppId) {
    }

    public static WXPayAPI getInstance() {
        return INSTANCE;
    }

    public void doSdk(Activity activity, UnionPayReq req) {
        ICBCAPI.answer(activity, take(req, ICBCAPI.UNPAID));
    }
}
