/*
 * Stand-in for the unserved ICBC pay SDK's own payment channel (a billing service, not rebuilt): it takes the request,
 * keeps it and answers unpaid (transaction code "2") through the app's result activity, the one its manifest registers
 * for the action com.icbc.paysdk.PAY_RESULT. Only a test's own call to answerNextWith makes the next payment answer
 * otherwise. handleIntent hands that activity's intent on to its IPayEventHandler.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Intent;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.icbc.paysdk.model.UnionPayReq;

public class ICBCAPI extends PayChannel {
    static final String UNPAID = "2";
    private static final String TRAN_CODE = "com.icbc.paysdk.tranCode";
    private static final ICBCAPI INSTANCE = new ICBCAPI();

    private ICBCAPI() {
    }

    public static ICBCAPI getInstance() {
        return INSTANCE;
    }

    public void sendReq(Activity activity, UnionPayReq req) {
        answer(activity, take(req, UNPAID));
    }

    /** Starts the result activity of the paying app with the transaction code. */
    static void answer(Activity activity, String tranCode) {
        activity.startActivity(new Intent("com.icbc.paysdk.PAY_RESULT").setPackage(activity.getPackageName())
                .putExtra(TRAN_CODE, tranCode));
    }

    /** The result activity's intent: its answer goes to onResp; an intent carrying none to onErr. */
    public void handleIntent(Intent intent, IPayEventHandler handler) {
        String tranCode = intent.getStringExtra(TRAN_CODE);
        if (tranCode != null) {
            handler.onResp(new PayResp(tranCode));
        } else {
            handler.onErr(new ReqErr());
        }
    }
}
