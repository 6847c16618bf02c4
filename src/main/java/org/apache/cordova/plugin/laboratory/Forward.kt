/*
 * Accepts every action in execute by saving the activity and callback, then answers that saved
 * callback from onActivityResult using the intent's "result" string extra. The call order matters:
 * execute must have run first, because the result handler dereferences the saved callback with !!.
 */
package org.apache.cordova.plugin.laboratory

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import com.apkfuns.logutils.LogUtils

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.json.JSONArray

class Forward:CordovaPlugin(){
    var activity: Activity? = null
    var callbackContext: CallbackContext? = null
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        LogUtils.tag("CordovaPlugin").i(this.javaClass.simpleName+"--"+action)
        activity=cordova.activity
        this.callbackContext=callbackContext
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A null intent and an empty or null "result" both send the same error, so success only
        // ever carries a non-empty string.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("result"))){
            callbackContext!!.error("扫码结果为空")
            return
        }
        try {
            val result = intent.getStringExtra("result")
            LogUtils.tag("ogami").i(result)
            callbackContext!!.success(result)

        } catch (e: Exception) {
            e.printStackTrace()
            if (e is NullPointerException)
                callbackContext!!.error("扫码结果为空")
            else
                callbackContext!!.error("未知错误")
        }
    }
}
