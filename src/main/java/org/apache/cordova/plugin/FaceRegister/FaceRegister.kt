/*
 * Opens a face-capture screen for a web-side call and answers that call with the captured image as
 * a string, or with an error. execute stores the callback and starts the screen for a result. The
 * outcome returns either as a FaceEvent on the event bus or through onActivityResult. Both paths
 * convert the image path and answer through sendSuccessResult or sendFailResult on the shared
 * callback.
 */
package org.apache.cordova.plugin.FaceRegister

import android.app.Activity
import android.content.Intent

import com.apkfuns.logutils.LogUtils
import com.google.gson.JsonObject
import com.norlatix.common.eventbus.BusProvider
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.event.FaceEvent
import com.quaroren.base.helper.extended.image2StringByEx
import com.alibaba.android.arouter.launcher.ARouter

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

/**
 * 人脸识别插件
 */


class FaceRegister : CordovaPlugin() {

    /**
     * Set by each execute call, so a newer call replaces the caller that later results go to.
     */
    var callbackContext: CallbackContext? = null
    val requestCode = 111

    override fun execute(action: String, args: JSONArray?, callbackContext: CallbackContext): Boolean {
        // The check keeps repeated execute calls to one registration; handleFaceEvent unregisters
        // on the first event.
        if (!BusProvider.get().isRegistered(this)) BusProvider.get().register(this)
        this.callbackContext = callbackContext
        try {
            // Expects args shaped like [{"title": ...}]. A missing object or key throws, the error
            // is reported, no screen opens and no answer is sent.
            val title = args?.getJSONObject(0)?.getString("title")
            // Started for a result, so a screen closed without a face reaches onActivityResult.
            ARouter.getInstance().build("/applib/FaceRegisterActivity").withString("title", title!!).navigation(cordova.activity, requestCode)
        }catch (e: Exception){
            YDSentry.sendErrorSentry("人脸插件出示失败  Exception: $e")
        }

        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleFaceEvent(faceEvent: FaceEvent){
        BusProvider.get().unregister(this)
        when(faceEvent.code){
            FaceEvent.faceFailure -> sendFailResult()
            FaceEvent.faceSuccess -> {
                try {
                    // An empty string and a thrown conversion error both end in the failure
                    // answer.
                    var result = image2StringByEx(faceEvent.facePath)
                    if (result.isNotEmpty()) {
                        sendSuccessResult(result)
                    }else{
                        sendFailResult()
                    }
                } catch (e: Exception) {
                    sendFailResult()
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // On RESULT_OK, an empty string or a failed conversion sends nothing from here. Only a
        // cancel sends the failure answer.
        when (resultCode) {
            Activity.RESULT_OK ->{
                // 获取图片返回值
                try {
                    var facePath= intent?.getStringExtra("faceimg")
                    var result = image2StringByEx(facePath!!)
                    if (result.isNotEmpty()) {
                        sendSuccessResult(result)
                    }
                }catch (e: Exception){
                    LogUtils.tag("ogami").i(e)

                }

            }
            Activity.RESULT_CANCELED ->{
                // 取消人脸识别
                sendFailResult()
            }
        }
    }

    /**
     * Sends {"code":0,"data":image,"msg":...} as a JSON string. Nothing is sent if execute never
     * stored a callback.
     */
    fun sendSuccessResult(imageStr: String) {
        var jsonObject = JsonObject()
        jsonObject.addProperty("code", 0)
        jsonObject.addProperty("data", imageStr)
        jsonObject.addProperty("msg", "人脸识别成功")
        if (callbackContext != null) {
            callbackContext?.success(jsonObject.toString())
        }
    }

    /**
     * Uses code -1 and the error channel of the same stored callback.
     */
    fun sendFailResult() {
        var jsonObject = JsonObject()
        jsonObject.addProperty("code", -1)
        jsonObject.addProperty("msg", "停止人脸识别")
        if (callbackContext != null) {
            callbackContext?.error(jsonObject.toString())
        }
    }
}
