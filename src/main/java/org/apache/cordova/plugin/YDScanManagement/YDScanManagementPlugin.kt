/*
 * Starts a scan screen through ARouter and reports the outcome to the web side's callback. A
 * result can arrive in two ways: as a YDScanEvent on the event bus, handled on the main thread, or
 * through onActivityResult. Both paths end in one of three JSON payloads. Code 0 with the scanned
 * text goes to success; codes -1 (scan stopped) and -2 (parse failure) go to error as a JSON
 * string. Only the most recent callback is kept, so a result always answers the latest execute
 * call.
 */
package org.apache.cordova.plugin.YDScanManagement

import android.app.Activity
import android.content.Intent

import com.google.gson.JsonObject
import com.norlatix.common.eventbus.BusProvider
import com.quaroren.base.event.YDScanEvent
import com.quaroren.base.helper.extended.startActivityByARouter

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class YDScanManagementPlugin : CordovaPlugin() {
    val TAG = "YDVehicleManagementPlugin"
    var mActivity: Activity? = null
    /**
     * Replaced on every execute, and not cleared after a result is sent. A second result for the
     * same call would therefore go to the same callback again.
     */
    var callbackContext: CallbackContext? = null


    override fun pluginInitialize() {
        super.pluginInitialize()
    }

    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callback: CallbackContext): Boolean {
        callbackContext = callback
        mActivity = cordova.getActivity()
        // The plugin registers on every call unless a screen result answered the last one (it stays
        // registered then). The handler unregisters on the first event, so one event answers one call.
        if (!BusProvider.get().isRegistered(this)) BusProvider.get().register(this)
        // If the route cannot be started, false is returned and the bus registration made above
        // stays in place.
        try {
            startActivityByARouter("/scanlib/YDHWScanActivity")
            return true
        } catch (e: Exception) {
            return false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleScanEvent(scanEvent: YDScanEvent) {
        // Unregistering comes first, so only one event is handled per registration. An event whose
        // code matches none of the three branches still unregisters, but sends no result.
        BusProvider.get().unregister(this)
        val code = scanEvent.code
        if (YDScanEvent.YDScanFailure == code) {
            sendFailResult()
        } else if (YDScanEvent.YDScanSuccess == code) {
            try {
                val codeStr = scanEvent.scan
                // An empty scan string is reported as a stop (-1), not as a parse failure. An
                // exception while reading the scan is reported the same way.
                if (codeStr.length > 0) {
                    sendSuccessResult(codeStr)
                } else {
                    sendFailResult()
                }
            } catch (e: Exception) {
                sendFailResult()
            }

        } else if (YDScanEvent.YDScanError == code) {
            sendErrorResult()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        //扫描结果回调
        if (resultCode == Activity.RESULT_OK) {  //RESULT_OK = -1
            try {
                val extras = intent?.getStringExtra("qr_scan_result")
                if (extras!!.length > 0) {
                    sendSuccessResult(extras)
                } else {
                    sendErrorResult()
                }
            } catch (e: Exception) {
                sendErrorResult()
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {  //RESULT_CANCELED = 0
            sendFailResult()
        }

    }

    fun sendSuccessResult(scanResult: String) {
        val result = JSONObject()
        try {
            // The success payload is an org.json object handed to success directly, while the
            // failure payloads are Gson objects serialised to a string for error.
            result.accumulate("code", 0)
            result.accumulate("data", scanResult)
            result.accumulate("msg", "扫码成功")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (null != callbackContext) {
            callbackContext!!.success(result)
        }

    }

    fun sendFailResult() {
        val result = JsonObject()
        // Gson keeps insertion order, so the callback receives a string such as
        // {"code":-1,"data":"","msg":"…"}.
        result.addProperty("code", -1)
        result.addProperty("data", "")
        result.addProperty("msg", "停止扫码")
        if (null != callbackContext) {
            callbackContext!!.error(result.toString())
        }

    }

    fun sendErrorResult() {
        val result = JsonObject()
        // -2 is sent for an error event and for an unusable screen result.
        result.addProperty("code", -2)
        result.addProperty("data", "")
        result.addProperty("msg", "扫码解析失败")
        if (null != callbackContext) {
            callbackContext!!.error(result.toString())
        }

    }

}
