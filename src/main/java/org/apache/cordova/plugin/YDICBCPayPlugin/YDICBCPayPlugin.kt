/*
 * Starts a payment through the bank SDK in one of three channels and reports the outcome to the
 * web page as a JSON object whose PayResult is "success" or "failure", always through success.
 * execute stores the callback; the first argument then picks the channel, and the second holds the
 * request fields copied into UnionPayReq. The Ali pay result comes straight from the SDK callback.
 * WeChat and EPay results arrive later as a YDICBCPayEvent on the default EventBus, where the
 * plugin is registered in pluginInitialize and onResume and unregistered in onDestroy.
 */
package org.apache.cordova.plugin.YDICBCPayPlugin

import android.app.Activity

import com.icbc.paysdk.AliPayAPI
import com.icbc.paysdk.ICBCAPI
import com.icbc.paysdk.WXPayAPI
import com.icbc.paysdk.model.UnionPayReq
import com.quaroren.base.event.YDICBCPayEvent

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

class YDICBCPayPlugin : CordovaPlugin() {
    val TAG = "YDICBCPayPlugin"
    /**
     * Overwritten by every execute, so results go to the latest caller. An event that arrives
     * before any execute hits the lateinit property and throws
     * UninitializedPropertyAccessException.
     */
    lateinit var icbcPayCallback: CallbackContext
    lateinit var context: Activity

    override fun pluginInitialize() {
        super.pluginInitialize()
        context = cordova.activity
        // The check matters because EventBus throws when an already-registered subscriber
        // registers again; onResume repeats the same guard.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onResume(multitasking: Boolean) {
        super.onResume(multitasking)
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With the default thread mode, this runs on the thread that posted the event. Only the
     * success code maps to "success"; failure, cancel and unknown codes all map to "failure".
     */
    @Subscribe
    public fun handleEvent(event: YDICBCPayEvent) {
        var code = event.code
        if (code == YDICBCPayEvent.success) {
            val json = JSONObject()
            json.put("PayResult", "success")
            icbcPayCallback.success(json)
        } else if (code == YDICBCPayEvent.failure) {
            val json = JSONObject()
            json.put("PayResult", "failure")
            icbcPayCallback.success(json)
        } else if (code == YDICBCPayEvent.cancel) {
            val json = JSONObject()
            json.put("PayResult", "failure")
            icbcPayCallback.success(json)
        } else {
            val json = JSONObject()
            json.put("PayResult", "failure")
            icbcPayCallback.success(json)
        }
    }

    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        icbcPayCallback = callbackContext
        // Any other action, or any unknown channel name, returns true without ever answering the
        // callback.
        if (action == "icbcPayPlugin") {
            when (args.getString(0)) {
                "ICBC-WeChatPay" -> {
                    this@YDICBCPayPlugin.payICBCWeChatPay(args.get(1) as JSONObject)
                }
                "ICBC-AliPay" -> {
                    this@YDICBCPayPlugin.payICBCAliPay(args.get(1) as JSONObject)
                }
                "ICBC-EPay" -> {
                    this@YDICBCPayPlugin.payICBCEPay(args.get(1) as JSONObject)
                }
                else -> {
                }
            }
        }
        return true
    }

    private fun payICBCEPay(jsonObject: JSONObject) {
        val unionPayReq = UnionPayReq()
        // Each getString throws a JSONException on a missing key before any SDK call. "tran_data"
        // is the key that feeds the biz content, and the other two channels copy the same fields.
        unionPayReq.setAppId(jsonObject.getString("app_id"))
        unionPayReq.setMsgId(jsonObject.getString("msg_id"))
        unionPayReq.setFormat(jsonObject.getString("format"))
        unionPayReq.setCharset(jsonObject.getString("charset"))
        unionPayReq.setSignType(jsonObject.getString("sign_type"))
        unionPayReq.setSign(jsonObject.getString("sign"))
        unionPayReq.setTimestamp(jsonObject.getString("timestamp"))
        unionPayReq.setBizContent(jsonObject.getString("tran_data"))
        val mICBCApi = ICBCAPI.getInstance()
        // Nothing is reported here; the outcome arrives as a YDICBCPayEvent in handleEvent.
        mICBCApi.sendReq(this@YDICBCPayPlugin.context, unionPayReq)
    }

    private fun payICBCAliPay(jsonObject: JSONObject) {
        val unionPayReq = UnionPayReq()
        unionPayReq.setAppId(jsonObject.getString("app_id"))
        unionPayReq.setMsgId(jsonObject.getString("msg_id"))
        unionPayReq.setFormat(jsonObject.getString("format"))
        unionPayReq.setCharset(jsonObject.getString("charset"))
        unionPayReq.setSignType(jsonObject.getString("sign_type"))
        unionPayReq.setSign(jsonObject.getString("sign"))
        unionPayReq.setTimestamp(jsonObject.getString("timestamp"))
        unionPayReq.setBizContent(jsonObject.getString("tran_data"))
        val aliPayAPI = AliPayAPI.getInstance()
        aliPayAPI.doSdk(this@YDICBCPayPlugin.context, unionPayReq, object : AliPayAPI.AliPayResultCallBack() {
            override fun onResp(s: String) {
                // Only "9000" maps to "success"; "6001" and every other response string map to
                // "failure".
                if ("9000" == s) {
                    val json = JSONObject()
                    json.put("PayResult", "success")
                    icbcPayCallback.success(json)
                } else if ("6001" == s) {
                    val json = JSONObject()
                    json.put("PayResult", "failure")
                    icbcPayCallback.success(json)
                } else {
                    val json = JSONObject()
                    json.put("PayResult", "failure")
                    icbcPayCallback.success(json)
                }
            }

        })
    }

    private fun payICBCWeChatPay(jsonObject: JSONObject) {
        val unionPayReq = UnionPayReq()
        unionPayReq.setAppId(jsonObject.getString("app_id"))
        unionPayReq.setMsgId(jsonObject.getString("msg_id"))
        unionPayReq.setFormat(jsonObject.getString("format"))
        unionPayReq.setCharset(jsonObject.getString("charset"))
        unionPayReq.setSignType(jsonObject.getString("sign_type"))
        unionPayReq.setSign(jsonObject.getString("sign"))
        unionPayReq.setTimestamp(jsonObject.getString("timestamp"))
        unionPayReq.setBizContent(jsonObject.getString("tran_data"))
        // init runs on every WeChat payment, before getInstance, with the application context.
        WXPayAPI.init(this@YDICBCPayPlugin.context.getApplicationContext(), "")
        val wxPayAPI = WXPayAPI.getInstance()
        // As with EPay, the result is delivered later through handleEvent rather than here.
        wxPayAPI.doSdk(this@YDICBCPayPlugin.context, unionPayReq)
    }
}
