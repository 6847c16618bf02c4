/*
 * Stand-in for the unserved ICBC pay SDK's Alipay channel (a billing service, not rebuilt): it takes the request,
 * keeps it and answers unpaid ("6001", the not-paid answer the app's code names). Only a test's own call to
 * answerNextWith makes the next payment answer otherwise.
 */
package com.icbc.paysdk;

import android.app.Activity;

import com.icbc.paysdk.model.UnionPayReq;

public class AliPayAPI extends PayChannel {
    private static final String UNPAID = "6001";
    private static final AliPayAPI INSTANCE = new AliPayAPI();

    private AliPayAPI() {
    }

    public static AliPayAPI getInstance() {
        return INSTANCE;
    }

    public void doSdk(Activity activity, UnionPayReq req, AliPayResultCallBack callBack) {
        callBack.onResp(take(req, UNPAID));
    }

    public abstract static class AliPayResultCallBack {
        public AliPayResultCallBack() {
        }

        public abstract void onResp(String result);
    }
}
