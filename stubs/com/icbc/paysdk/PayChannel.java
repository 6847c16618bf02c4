/*
 * Stand-in for the unserved ICBC pay SDK (a billing service, not rebuilt): what its channels share here, the last request
 * kept and the next answer, which is unpaid unless a test's own call to answerNextWith sets it (for one payment).
 */
package com.icbc.paysdk;

import com.icbc.paysdk.model.UnionPayReq;

abstract class PayChannel {
    private UnionPayReq lastReq;
    private String nextAnswer;

    /** Keeps the request; returns the answer a test set for it, else [unpaid]. */
    synchronized String take(UnionPayReq req, String unpaid) {
        lastReq = req;
        String answer = nextAnswer != null ? nextAnswer : unpaid;
        nextAnswer = null;
        return answer;
    }

    /** The last request received, or null. */
    public synchronized UnionPayReq getLastReq() {
        return lastReq;
    }

    /** For a test only: the answer of the next payment (then unpaid again). */
    public synchronized void answerNextWith(String answer) {
        nextAnswer = answer;
    }
}
