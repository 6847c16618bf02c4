/*
 * Bridges face capture to JavaScript as a Cordova plugin. execute keeps the caller's
 * CallbackContext, subscribes to the event bus and opens the face-recognition screen with a title
 * taken from the first argument. Results come back either as a FaceEvent on the main thread or
 * through onActivityResult. Each handled outcome ends in sendSuccessResult or sendFailResult,
 * which answer the stored context.
 */
package org.apache.cordova.plugin.FaceRecognition

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.google.gson.JsonObject
import com.norlatix.common.eventbus.BusProvider
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.constant.Const
import com.quaroren.base.event.FaceEvent
import com.quaroren.base.helper.extended.startActivityByARouter
import com.quaroren.base.helper.extended.image2StringByEx
import com.quaroren.base.helper.extended.convertBMPToString

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FaceRecognition : CordovaPlugin() {
    /**
     * Replaced on every execute call, so only the most recent caller receives the result.
     */
    var callbackContext: CallbackContext? = null
    val requestCode = 111101

    override fun execute(action: String, args: JSONArray?, callbackContext: CallbackContext): Boolean {
        // The isRegistered check stops a repeated execute, made before an event arrives, from
        // registering this subscriber twice.
        if (!BusProvider.get().isRegistered(this)) BusProvider.get().register(this)
        this.callbackContext = callbackContext
        try {
            // Needs args[0] to be an object with a title; otherwise the throw lands in the catch
            // below.
            var titleStr = args!!.getJSONObject(0).getString("title")

            startActivityByARouter("/applib/YDFaceRecognitionActivity", "title", titleStr)
        } catch (e: java.lang.Exception) {
            YDSentry.sendErrorSentry(
                "人脸插件出示失败  Exception: " + e
            )
        }
        // Always returns true; after a failed launch no result reaches the callback.
        return true
    }

    private fun openLocalFile() {
        Log.i("devlog", ":<= FaceRecognition =>: openLocalFile =>: ")
        // 创建一个Intent
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setType("application/pdf") // 设置文件类型，这里是PDF
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            cordova.activity.startActivityForResult(
                Intent.createChooser(
                    intent,
                    "选择一个文件"
                ), Const.FILE_SELECT_CODE
            )
        } catch (ex: ActivityNotFoundException) {
            Log.i("devlog", ":<= FaceRecognition =>: openLocalFile =>: catch =>: " + ex.message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleFaceEvent(faceEvent: FaceEvent) {
        // Unregistering first means only the first FaceEvent after each execute is handled.
        BusProvider.get().unregister(this)
        val rtnCode = faceEvent.code
        if (rtnCode == FaceEvent.faceFailure) {
            // 取消或失败
            sendFailResult()
        } else if (rtnCode == FaceEvent.faceSuccess) {
            // 成功
            try {
                // facePath is converted with image2StringByEx here; an empty result or a thrown
                // exception both end as a failure.
                val faceImageData = image2StringByEx(faceEvent.facePath)
                if (faceImageData.length > 0) {
                    sendSuccessResult(faceImageData)
                } else {
                    sendFailResult()
                }
            } catch (ex: Exception) {
                sendFailResult()
            }
        } else if (rtnCode == FaceEvent.faceSuccessString) {
            // For this code facePath already holds the image string and is passed through
            // unchanged unless it is empty.
            if (TextUtils.isEmpty(faceEvent.facePath)) {
                sendFailResult()
            } else {
                sendSuccessResult(faceEvent.facePath)
            }
        } else if (rtnCode == FaceEvent.faceSuccessBitmap) {
            // The bitmap is converted without an empty check. Any other code sends nothing and
            // leaves the callback unanswered.
            sendSuccessResult(convertBMPToString(faceEvent.bitmap));
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Log.i("devlog", ":<= FaceRecognition =>: onActivityResult =>:")
        Log.i("devlog", ":<= FaceRecognition =>: onActivityResult =>: requestCode =>: $requestCode")
        Log.i("devlog", ":<= FaceRecognition =>: onActivityResult =>: resultCode =>: $resultCode")
        if (requestCode == Const.FILE_SELECT_CODE && resultCode == Activity.RESULT_OK) {
            // Get the Uri of the selected file
            val uri = intent?.data
            if (null != uri) {
                Log.i("devlog", "Selected file URI: $uri")
                try {
                    val activity = cordova.activity
                    activity.contentResolver.openInputStream(uri)
                } catch (e: Exception) {
                    Log.e("devlog", "File read error: ", e)
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Handle cancellation
            Log.i("devlog", "File selection canceled")
        }
        // Runs for every request code, so an OK file pick also arrives here; without a faceimg
        // extra the !! throws and the catch sends a failure.
        if (resultCode == Activity.RESULT_OK) {
            try {
                val faceImageData = image2StringByEx(intent?.getStringExtra("faceimg")!!)
                if (faceImageData.length > 0) {
                    sendSuccessResult(faceImageData)
                } else {
                    sendFailResult()
                }
            } catch (ex: Exception) {
                sendFailResult()
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // 失败或者取消了
            sendFailResult()
        }
    }

    //界面回馈jsResultData
    fun sendSuccessResult(imageStr: String) {
        val jsResultData = JSONObject()
        try {
            // accumulate on a fresh object just sets each key, giving for example {code: 0, data:
            // <image>, msg: ...}.
            jsResultData.accumulate("code", 0)
            jsResultData.accumulate("data", imageStr)
            jsResultData.accumulate("msg", "人脸识别成功")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (callbackContext != null) {
            callbackContext?.success(jsResultData)
        }
    }

    // 这个是失败的回调
    fun sendFailResult() {
        // Failure uses Gson's JsonObject and sends it as text, e.g. {"code":-1,"msg":...}, whereas
        // success passes an org.json object.
        val jsResultData = JsonObject()
        jsResultData.addProperty("code", -1)
        jsResultData.addProperty("msg", "停止人脸识别")
        if (callbackContext != null) {
            callbackContext?.error(jsResultData.toString())
        }
    }
}
