/*
 * A transient activity that reports one payment outcome per launch on the EventBus and then
 * finishes.
 */
package com.evtevia.quaroren.icbcapi

import android.app.Activity
import android.os.Bundle

import com.icbc.paysdk.ICBCAPI
import com.icbc.paysdk.IPayEventHandler
import com.icbc.paysdk.model.PayResp
import com.icbc.paysdk.model.ReqErr
import com.quaroren.base.event.YDICBCPayEvent

import org.greenrobot.eventbus.EventBus

/**
 * The ICBC pay SDK brings the answer of its WeChat and e-pay channels here; it goes on to
 * YDICBCPayPlugin as a YDICBCPayEvent, and the activity closes (it has no screen of its own).
 */
class ICBCPayEntryActivity : Activity(), IPayEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent reads the launching intent and answers through onResp or onErr on this
        // handler.
        ICBCAPI.getInstance().handleIntent(intent, this)
    }

    /** Transaction code "1" is paid and "3" cancelled; any other is a failure. */
    override fun onResp(resp: PayResp) {
        // For example, a tranCode of "2" falls through to failure.
        val code = when (resp.tranCode) {
            "1" -> YDICBCPayEvent.success
            "3" -> YDICBCPayEvent.cancel
            else -> YDICBCPayEvent.failure
        }
        EventBus.getDefault().post(YDICBCPayEvent(code))
        // Finishing right away keeps the screenless activity off the back stack.
        finish()
    }

    /**
     * A request error counts as a failure, the same as an unknown transaction code.
     */
    override fun onErr(err: ReqErr) {
        EventBus.getDefault().post(YDICBCPayEvent(YDICBCPayEvent.failure))
        finish()
    }
}
