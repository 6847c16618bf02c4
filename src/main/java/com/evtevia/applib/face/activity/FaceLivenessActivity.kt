/*
 * Drives a camera liveness check and hands the outcome to a subclass through onLivenessCompletion.
 * onCreate builds the action list and starts FaceDetectManager and a timeout. Each detection
 * result is moved to the main thread, where onFrame keeps the best face crop, advances
 * mActionIndex and shows the next prompt. All state is used on the main thread, and complete lets
 * just one result through.
 */
package com.evtevia.applib.face.activity

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.baidu.aip.FaceEnvironment
import com.baidu.aip.FaceSDKManager
import com.baidu.aip.FaceStatusEnum
import com.baidu.aip.ImageFrame
import com.baidu.aip.LivenessTypeEnum
import com.baidu.aip.face.CameraImageSource
import com.baidu.aip.face.FaceCropper
import com.baidu.aip.face.FaceDetectManager
import com.baidu.aip.face.TexturePreviewView
import com.baidu.idl.facesdk.FaceInfo
import com.evtevia.applib.R

import java.io.ByteArrayOutputStream

/**
 * 活体检测界面: the camera preview and a tip line. The face of the camera's frames is asked for the liveness actions
 * of the SDK's FaceConfig (one by one, a random pick of them when the config says so); an action counts as done on a
 * frame where the tracker sees the face live. When all are done, onLivenessCompletion gets OK with the best face of
 * the session (highest confidence) as base64 JPEG under "bestImage0"; after TIMEOUT_MS it gets Error_DetectTimeout
 * (no face seen) or Error_Timeout. Each status change shows the tip and plays the sound FaceEnvironment holds for it.
 */
open class FaceLivenessActivity : AppCompatActivity(), FaceDetectManager.OnFaceDetectListener {

    private val mFaceDetectManager: FaceDetectManager by lazy { FaceDetectManager(this) }
    private val mHandler = Handler(Looper.getMainLooper())
    private var mTipsView: TextView? = null
    private var mActions: List<LivenessTypeEnum> = emptyList()
    /**
     * Counts the actions done so far. Only a live frame raises it, and it reaches mActions.size
     * when all actions are done.
     */
    private var mActionIndex = 0
    /**
     * The status last shown. showStatus skips repeats, so the tip and sound do not replay on every
     * frame.
     */
    private var mStatus: FaceStatusEnum? = null
    /**
     * Set by the first usable frame; the timeout uses it to tell "no face seen" from "check not
     * finished".
     */
    private var mFaceSeen = false
    private var mBestConf = -1f
    private var mBestImage: Bitmap? = null
    private var mCompleted = false
    private val mTimeout = Runnable {
        val status = if (mFaceSeen) FaceStatusEnum.Error_Timeout else FaceStatusEnum.Error_DetectTimeout
        complete(status, tipOf(status), null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_liveness)
        mTipsView = findViewById(R.id.name_text_view)
        val config = FaceSDKManager.getInstance().faceConfig
        // A copy, so shuffling and trimming leave the config's own list untouched.
        val actions = ArrayList(config.livenessTypeList)
        if (config.isLivenessRandom) {
            actions.shuffle()
            // Trims only for a count from 1 to size - 1. With 5 actions and a count of 3, indices
            // 3 and 4 are cleared and 3 random actions stay; a count of 0 or 5 keeps all 5,
            // shuffled.
            if (config.livenessRandomCount in 1 until actions.size) {
                actions.subList(config.livenessRandomCount, actions.size).clear()
            }
        }
        mActions = actions
        FaceSDKManager.getInstance().getFaceTracker(this).set_isVerifyLive(true)
        val source = CameraImageSource(this)
        source.setPreviewView(findViewById<TexturePreviewView>(R.id.preview_view))
        mFaceDetectManager.setImageSource(source)
        mFaceDetectManager.setOnFaceDetectListener(this)
        // Posted before start, so the check ends even if no frame ever arrives.
        mHandler.postDelayed(mTimeout, TIMEOUT_MS)
        mFaceDetectManager.start()
    }

    override fun onDetectFace(retCode: Int, infos: Array<out FaceInfo>?, frame: ImageFrame?) {
        // Moves to the main thread, where all fields are used; only the first face in the array
        // counts.
        runOnUiThread { onFrame(retCode, infos?.firstOrNull(), frame) }
    }

    private fun onFrame(retCode: Int, info: FaceInfo?, frame: ImageFrame?) {
        if (mCompleted) {
            return
        }
        // A non-zero code, or a missing face or frame, only shows a prompt. Nothing advances, and
        // mFaceSeen is left as it was.
        if (retCode != 0 || info == null || frame == null) {
            showStatus(detectStatus(retCode))
            return
        }
        mFaceSeen = true
        // A crop that returns null keeps the old best. For example, with a best of 0.8 and a
        // failed crop at 0.9, a later frame at 0.85 still replaces 0.8.
        if (info.mConf > mBestConf) {
            FaceCropper.getFace(frame.argb, info, frame.width)?.let {
                mBestConf = info.mConf
                mBestImage = it
            }
        }
        // If the last action finishes before any crop exists, the return waits. Each further live
        // frame then raises the index past the size and tries again. With no actions configured,
        // the first live frame that has a crop completes the check.
        if (info.is_live() && ++mActionIndex >= mActions.size) {
            val best = mBestImage ?: return
            showStatus(FaceStatusEnum.OK)
            complete(FaceStatusEnum.OK, tipOf(FaceStatusEnum.OK), hashMapOf("bestImage0" to toBase64(best)))
        } else if (mActionIndex < mActions.size) {
            showStatus(actionStatus(mActions[mActionIndex]))
        }
    }

    private fun complete(status: FaceStatusEnum, message: String?, images: HashMap<String, String>?) {
        if (mCompleted) {
            return
        }
        mCompleted = true
        onLivenessCompletion(status, message, images)
    }

    /**
     * 活体检测结束: detection stops here; a subclass takes the result.
     */
    open fun onLivenessCompletion(
        status: FaceStatusEnum?,
        message: String?,
        base64ImageMap: HashMap<String, String>?
    ) {
        // On the success path this drops the pending timeout. An override that skips super leaves
        // the camera running until onDestroy, though onFrame ignores its frames.
        mHandler.removeCallbacks(mTimeout)
        mFaceDetectManager.stop()
    }

    private fun showStatus(status: FaceStatusEnum) {
        if (status == mStatus) {
            return
        }
        mStatus = status
        mTipsView?.text = tipOf(status)
        val sound = FaceEnvironment.getSoundId(status)
        if (sound != 0 && FaceSDKManager.getInstance().faceConfig.isSound) {
            // MediaPlayer.create returns null when it fails, and then no sound plays; each player
            // releases itself when it finishes.
            MediaPlayer.create(this, sound)?.apply {
                setOnCompletionListener { it.release() }
                start()
            }
        }
    }

    private fun tipOf(status: FaceStatusEnum): String? {
        val tip = FaceEnvironment.getTipsId(status)
        return if (tip != 0) getString(tip) else null
    }

    /**
     * Codes not listed map to Detect_NoFace, including 0, which onFrame passes for a frame that
     * has no face.
     */
    private fun detectStatus(retCode: Int): FaceStatusEnum = when (retCode) {
        1 -> FaceStatusEnum.Detect_PitchOutOfDownMaxRange
        2 -> FaceStatusEnum.Detect_PitchOutOfUpMaxRange
        3 -> FaceStatusEnum.Detect_PitchOutOfRightMaxRange
        4 -> FaceStatusEnum.Detect_PitchOutOfLeftMaxRange
        5 -> FaceStatusEnum.Detect_PoorIllumintion
        7 -> FaceStatusEnum.Detect_FacePointOut
        10 -> FaceStatusEnum.Detect_ImageBlured
        11 -> FaceStatusEnum.Detect_OccRightEye
        12 -> FaceStatusEnum.Detect_OccLeftEye
        13 -> FaceStatusEnum.Detect_OccNose
        14 -> FaceStatusEnum.Detect_OccMouth
        15 -> FaceStatusEnum.Detect_OccRightContour
        16 -> FaceStatusEnum.Detect_OccLeftContour
        17 -> FaceStatusEnum.Detect_OccChin
        else -> FaceStatusEnum.Detect_NoFace
    }

    private fun actionStatus(action: LivenessTypeEnum): FaceStatusEnum = when (action) {
        LivenessTypeEnum.Eye -> FaceStatusEnum.Liveness_Eye
        LivenessTypeEnum.Mouth -> FaceStatusEnum.Liveness_Mouth
        LivenessTypeEnum.HeadUp -> FaceStatusEnum.Liveness_HeadUp
        LivenessTypeEnum.HeadDown -> FaceStatusEnum.Liveness_HeadDown
        LivenessTypeEnum.HeadLeft -> FaceStatusEnum.Liveness_HeadLeft
        LivenessTypeEnum.HeadRight -> FaceStatusEnum.Liveness_HeadRight
        LivenessTypeEnum.HeadLeftOrRight -> FaceStatusEnum.Liveness_HeadLeftRight
    }

    private fun toBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers leaving the screen before any result, when nothing has yet stopped the camera or
        // removed the timeout.
        mHandler.removeCallbacks(mTimeout)
        mFaceDetectManager.stop()
    }

    companion object {
        const val TIMEOUT_MS = 20_000L
    }
}
