/*
 * Stand-in for the unserved ICBC pay SDK's WeChat channel (a billing service, not rebuilt): it takes the request and
 * keeps it; no payment is made and no result is reported.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;

import com.icbc.paysdk.model.UnionPayReq;

public class WXPayAPI {
    private static final WXPayAPI INSTANCE = new WXPayAPI();

    private UnionPayReq lastReq;

    private WXPayAPI() {
    }

    /** The WeChat app id is what the real channel would register; nothing to register here. */
    public static void init(Context context, String wxAppId) {
    }

    public static WXPayAPI getInstance() {
        return INSTANCE;
    }

    public synchronized void doSdk(Activity activity, UnionPayReq req) {
        lastReq = req;
    }

    /** The last request received, or null. */
    public synchronized UnionPayReq getLastReq() {
        return lastReq;
    }
}
