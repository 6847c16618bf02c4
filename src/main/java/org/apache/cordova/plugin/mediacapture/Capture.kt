/*
 * Records audio to a fixed MP3 file and plays recordings back for JavaScript actions. execute
 * parses the optional first argument object, and requestPermissions gates every action on storage
 * and microphone permissions before dispatchEvent routes it by name. startCaptureAudio shows a
 * microphone popup and starts the lazily built recorder, whose listener animates that popup.
 * endCaptureAudio hides the popup, stops recording and returns the file path with the recorder's
 * stop value.
 */
package org.apache.cordova.plugin.mediacapture

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.media.multimedia.AudioRecoder
import com.norlatix.common.media.multimedia.MP3Utils
import com.norlatix.common.media.multimedia.OnAudioStatusUpdateListener
import com.norlatix.common.media.utils.AudioRecoderUtils
import com.norlatix.common.media.utils.PlayCallBack
import com.norlatix.common.media.utils.PopupWindowFactory
import com.norlatix.common.media.utils.TimeUtils
import com.norlatix.common.widget.ToastUtil
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.constant.Const
import com.quaroren.base.helper.extended.checkPermissionEx

import org.apache.cordova.R
import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject

class Capture : CordovaPlugin() {

    /**
     * Set in pluginInitialize; every lazy view below inflates against it, so touching them before
     * initialization throws.
     */
    lateinit var activity: Activity
    val TAG = "Capture"
    lateinit var callbackContext: CallbackContext

    val popupView by lazy {
        View.inflate(
            activity,
            R.layout.layout_microphone, null
        )
    }
    val mImageView by lazy { popupView.findViewById<ImageView>(R.id.iv_recording_icon) }
    val mTextView by lazy { popupView.findViewById<TextView>(R.id.tv_recording_time) }
    val mPop by lazy { PopupWindowFactory(activity, popupView) }
    val mRequestPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Compared in onRequestPermissionResult to recognise the answer to this plugin's own request.
     */
    val VOICE_REQUEST_CODE = 66

    override fun pluginInitialize() {
        super.pluginInitialize()
        activity = cordova.activity
    }

    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        // Stays null when the first argument is absent or not an object. The failure goes to
        // Sentry and the action still runs, so startPlayRecord then does nothing and never answers
        // its callback.
        var jsonObject: JSONObject? = null
        try {
            jsonObject = args.getJSONObject(0)
            jsonObject?.let { LogUtils.tag(TAG).i(jsonObject) }
        } catch (e: Exception) {
            YDSentry.sendInfoSentry("Capture - execute - catch: $e")
        }
        //判断是否获取到授权
        return requestPermissions(action, callbackContext, jsonObject)
    }

    private fun requestPermissions(action: String, callbackContext: CallbackContext, jsonObject: JSONObject?): Boolean {
        // When a permission is missing, the request starts and false is returned without running
        // the action. onRequestPermissionResult only logs or toasts, so JavaScript must call again
        // after a grant. Asked through cordova, so that the answer reaches onRequestPermissionResult.
        if (!activity.checkPermissionEx(mRequestPermissions)) {
            cordova.requestPermissions(this, VOICE_REQUEST_CODE, mRequestPermissions)
            LogUtils.tag(TAG).i("请求权限")
            return false
        }

        dispatchEvent(action = action, callbackContext = callbackContext, jsonObject = jsonObject)
        return true
    }

    /**
     * Unknown actions fall through the when with no callback answer. startCaptureAudio also leaves
     * its callback unanswered, because the result only arrives with endCaptureAudio.
     */
    fun dispatchEvent(action: String, callbackContext: CallbackContext? = null, jsonObject: JSONObject? = null) {
        LogUtils.tag(TAG).i("dispatchEvent $action")
        when (action) {
            "startCaptureAudio" -> startCaptureAudio()
            "endCaptureAudio" -> callbackContext?.let { endCaptureAudio(it) }
            "startPlayRecord" -> {
                jsonObject?.let {
                    // A missing key makes the lookup throw, and a non-string value fails the cast;
                    // neither is caught here.
                    val fullPath = it["fullPath"] as String
                    if (!TextUtils.isEmpty(fullPath)) {
                        LogUtils.tag("ogami").i(fullPath)
                        LogUtils.tag("ogami").i("voice fullPath")
                        LogUtils.tag("ogami").i(fullPath)
                        // The callback is answered once playback finishes or fails, not when it
                        // starts.
                        mAudioRecoderUtils.startPlay(fullPath, object : PlayCallBack {
                            override fun playSuccess() {
                                callbackContext!!.success()
                                LogUtils.tag("ogami").i("播放完成")
                            }

                            override fun playError() {
                                callbackContext!!.error("播放错误")

                                LogUtils.tag("ogami").i("播放错误")
                            }
                        })
                    } else {
                        LogUtils.tag("ogami").i("fullPath is empty")

                    }
                }
            }
            "stopPlayRecord" ->{
                // Success is sent right after the stop call, without checking its outcome.
                mAudioRecoderUtils.playEndOrFail()
                callbackContext?.success()
            }
        }
    }

    private fun startCaptureAudio() {
        // Centered over the window's decor view; the first call here builds both the popup and the
        // recorder.
        mPop.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        recoderUtils.startRecord()
    }

    private fun endCaptureAudio(callbackContext: CallbackContext) {
        this.callbackContext = callbackContext
        mPop.dismiss()
        val json = LinkedHashMap<String, Any>()
        // Built from the same directory and name the recorder writes to, so the returned path
        // matches the recorded file.
        val path = Const.voiceabsolutePath + "/recoder.mp3"
        json["fullPath"] = path
        val autotime = recoderUtils.stopRecord()
        json["autotime"] = autotime
        // The answer is a one-element array such as [{"fullPath": ".../recoder.mp3", "autotime":
        // stopRecord's value}], with keys kept in insertion order by the LinkedHashMap.
        val returnResult = JSONArray()
        val jsonObject = JSONObject(json)
        returnResult.put(jsonObject)
        LogUtils.tag(TAG).i(returnResult)
        callbackContext.success(returnResult)
    }

    val recoderUtils: AudioRecoder by lazy {
        val mp3Recorder = MP3Utils(Const.voiceabsolutePath + "/recoder.mp3")
        mp3Recorder.setOnAudioStatusUpdateListener(object : OnAudioStatusUpdateListener {
            override fun onUpdate(db: Double, time: Long) {
                //根据分贝值来设置录音时话筒图标的上下波动
                mImageView.drawable.level = (3000 + 6000 * db / 100).toInt()
                mTextView.text = TimeUtils.long2String(time)
            }
        })
        return@lazy mp3Recorder
    }
    /**
     * Built on the first playback request, separately from the recorder instance.
     */
    private val mAudioRecoderUtils: AudioRecoderUtils by lazy { AudioRecoderUtils(Const.voiceabsolutePath) }
    var canPlay= true

    /**
     * 权限返回回调
     */
    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults)
        LogUtils.tag(TAG).i("requestCode")
        LogUtils.tag(TAG).i(requestCode)
        if (requestCode == VOICE_REQUEST_CODE) {
            // Only the first two results decide between the log and the toast; they follow
            // mRequestPermissions order, which is write storage and then record audio.
            if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.tag(TAG).i("onRequestPermissionResult ok")
            } else {
                LogUtils.tag(TAG).i("已拒绝权限")
                ToastUtil.showToast("拒绝权限，将无法使用录音上传功能")
            }
        }
    }


}
