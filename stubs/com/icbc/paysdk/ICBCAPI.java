/*
 * Stand-in for the unserved ICBC pay SDK's own payment channel (a billing service, not rebuilt): it takes the request
 * and keeps it; no payment is made and no result is reported.
 */
package com.icbc.paysdk;

import android.app.Activity;

import com.icbc.paysdk.model.UnionPayReq;

public class ICBCAPI {
    private static final ICBCAPI INSTANCE = new ICBCAPI();

    private UnionPayReq lastReq;

    private ICBCAPI() {
    }

    public static ICBCAPI getInstance() {
        return INSTANCE;
    }

    public synchronized void sendReq(Activity activity, UnionPayReq req) {
        lastReq = req;
    }

    /** The last request received, or null. */
    public synchronized UnionPayReq getLastReq() {
        return lastReq;
    }
}
