/*
 * Opens the card-reading screen and reports its outcome to the web caller through the stored
 * CallbackContext. execute saves the callback, registers on the event bus and launches the screen.
 * The result then arrives either as a YDCardEvent on the main thread or through onActivityResult,
 * and both routes end in one of three senders. Success passes a JSON object with code 0 and the
 * card; stop (-1) and failure (-2) pass a JSON string through error.
 */
package org.apache.cordova.plugin.YDCardManagement

import android.app.Activity
import android.content.Intent

import com.apkfuns.logutils.LogUtils
import com.google.gson.JsonObject
import com.norlatix.common.eventbus.BusProvider
import com.quaroren.base.event.YDCardEvent
import com.quaroren.base.helper.extended.startActivityByARouter

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class YDCardManagementPlugin : CordovaPlugin() {

    val TAG = "YDCardManagementPlugin"

    var mActivity: Activity? = null
    /**
     * Overwritten by every execute, so results always go to the most recent caller; nothing is
     * sent while it is still null.
     */
    var callbackContext: CallbackContext? = null

    override fun pluginInitialize() {
        super.pluginInitialize()
        LogUtils.tag(TAG).i("YDVehicleManagementPlugin pluginInitialize ")
    }

    override fun execute(action: String, args: JSONArray, callback: CallbackContext): Boolean {
        callbackContext = callback
        mActivity = cordova.activity
        // Paired with the unregister at the start of handleCardEvent, so each execute must
        // register again before the next event can be received.
        BusProvider.get().register(this)
        try {
            startActivityByARouter("/cardlib/YDCreditCardActivity")

            return true;
        } catch (e: Exception) {
            return false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun handleCardEvent(cardEvent: YDCardEvent) {
        BusProvider.get().unregister(this)
        val code = cardEvent.code;
        // Failure sends -1 and Error sends -2. Success with a non-empty card sends the card, while
        // an empty card or any exception sends -1. Any other code sends nothing but still
        // unregisters.
        if (code == YDCardEvent.YDCardFailure) {
            sendFailResult();
        } else if (code == YDCardEvent.YDCardSuccess) {
            try {
                if (cardEvent.card.length > 0) {
                    sendSuccessResult(cardEvent.card)
                } else {
                    sendFailResult();
                }
            } catch (e: Exception) {
                sendFailResult();
            }
        } else if (code == YDCardEvent.YDCardError) {
            sendErrorResult();
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            try {
                var cardInfo = intent?.getStringExtra("read_card_result")
                // A missing extra makes cardInfo null, and the !! throws, which the catch turns
                // into sendErrorResult. An empty string also ends in sendErrorResult.
                if (cardInfo!!.length > 0) {
                    sendSuccessResult(cardInfo)
                } else {
                    sendErrorResult();
                }
            } catch (e: Exception) {
                sendErrorResult();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            sendFailResult();
        }
    }


    /**
     * Unlike the two error senders, this passes a JSONObject to success; accumulate on a fresh
     * object sets each key once.
     */
    public fun sendSuccessResult(card: String) {
        var success_obj = JSONObject()
        try {
            success_obj.accumulate("code", 0)
            success_obj.accumulate("data", card)
            success_obj.accumulate("msg", "刷卡成功")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        callbackContext?.success(success_obj)
    }

    /**
     * Serialized with Gson, so the page receives a string such as {"code":-1,"data":"","msg":...}
     * through error rather than an object.
     */
    public fun sendFailResult() {
        val obj = JsonObject()
        obj.addProperty("code", -1)
        obj.addProperty("data", "")
        obj.addProperty("msg", "停止刷卡")
        callbackContext?.error(obj.toString())
    }

    public fun sendErrorResult() {
        val obj = JsonObject()
        obj.addProperty("code", -2)
        obj.addProperty("data", "")
        obj.addProperty("msg", "刷卡失败")
        callbackContext?.error(obj.toString())
    }
}
