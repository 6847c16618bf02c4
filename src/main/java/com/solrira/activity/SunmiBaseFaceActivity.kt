/*
 * Feeds Sunmi camera preview frames into a face tracker and turns the results into on-screen hints
 * and captured face bitmaps. onCreate must run first, because it builds the background
 * HandlerThread. onStart then uses that thread to start the preview, and each frame from
 * previewCallback is posted back to it as a SunmiFaceDetectTask. The task converts the YUV data,
 * runs the tracker and calls onDetectFace, which picks a hint and counts high-confidence frames
 * before it sends a bitmap. The static faceDetectState flag is shared by all instances and skips
 * frames while a task runs.
 */
package com.solrira.activity

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.SurfaceView
import com.baidu.aip.FaceSDKManager
import com.baidu.idl.facesdk.FaceInfo
import com.baidu.idl.facesdk.FaceSDK
import com.baidu.idl.facesdk.FaceTracker
import com.faceplatorm.R
import com.norlatix.common.async.runOnMain
import com.solrira.manage.SunmiCameraManager
import com.solrira.utils.SunmiImageUtils
import com.quaroren.base.android.activity.BaseActivity
import java.util.concurrent.atomic.AtomicBoolean

abstract class SunmiBaseFaceActivity : BaseActivity() {

    abstract fun getLayoutID(): Int
    abstract fun setFaceMsg(msg:String)
    abstract fun getSurfaceView(): SurfaceView
    abstract fun sendFaceBitmap(bitmap: Bitmap)
    abstract fun sendFaceSwitchBitmap(bitmap: Bitmap)

    /**
     * Camera start-up and every detection task run one at a time on this thread's looper, so frame
     * analysis stays off the main thread.
     */
    private var mBackgroundThread: HandlerThread? = null
    private var mBackgroundHandler: Handler? = null

    //Sunmi
    private val mSurfaceView by lazy { getSurfaceView() }

    companion object {
        private const val SUNMI_CAMERA_BACK = 0 //前后摄像头
        private const val SUNMI_ROTATE_DEGREE = 0f //角度
        private var SUNMI_PREVIEW_WIDTH = 640 //预览数据的宽高
        private var SUNMI_PREVIEW_HEIGHT = 360 //预览数据的宽高

        /**
         * This lives in the companion object, so one flag is shared by every instance of every
         * subclass. Only a running SunmiFaceDetectTask sets it to true.
         */
        private val faceDetectState = AtomicBoolean(false)
    }
    private var mCurFaceId = -1
    private var mLastTipsTime: Long = 0
    /**
     * This is set only when retCode is 0 with a face and no pose hint. It is cleared only when
     * infos is null, so for other codes it keeps its last value.
     */
    private var mGoodDetect = false
    private var mUploading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutID())

        mBackgroundThread = HandlerThread("SunmiCameraBackground")
        mBackgroundThread!!.start()
        mBackgroundHandler = Handler(mBackgroundThread!!.looper)
    }

    override fun onStart() {
        super.onStart()
        // This needs mBackgroundHandler from onCreate. The preview is started on the background
        // thread, so frame callbacks are tied to this activity's previewCallback.
        mBackgroundHandler!!.post(
            SunmiCameraStartPreviewThread(
                mSurfaceView,
                previewCallback
            )
        )
    }

    override fun onStop() {
        super.onStop()
        if (SunmiCameraManager.getInstance() != null) {
            SunmiCameraManager.getInstance().stopPreview()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // quitSafely still handles messages that are already due, so a queued detection task can
        // finish after the activity is destroyed.
        mBackgroundThread!!.quitSafely()
    }


    /**
     * 摄像头数据对应的回调方法
     */
    val previewCallback: Camera.PreviewCallback =
        Camera.PreviewCallback { bytes, _ ->
            if (!faceDetectState.get()) {
                // A frame that arrives while a task holds the flag is dropped. The flag is raised
                // only when a task starts running, so frames that arrive earlier are still queued.
                dealColor(bytes)
            }
        }

    private fun dealColor(bytes: ByteArray) {
        checkData(bytes)
    }

    @Synchronized
    private fun checkData(bytes: ByteArray) {
        // The task holds the raw preview bytes and the activity until it runs on the background
        // thread.
        mBackgroundHandler!!.post(
            SunmiFaceDetectTask(
                applicationContext,
                this,
                bytes,
                SUNMI_PREVIEW_WIDTH,
                SUNMI_PREVIEW_HEIGHT
            )
        )
    }

    val faceSuccessTagSize = 1
    val faceSuccessHighTagSize = 2
    var faceSuccessTag = 0
    var faceSuccessHighTag = 0

    /**
     * This is called on the background thread from SunmiFaceDetectTask. Hints and bitmaps are
     * handed to the main thread, while the counters and mCurFaceId are updated here.
     */
    fun onDetectFace(
        retCode: Int,
        infos: Array<FaceInfo>?,
        bitmap: Bitmap?
    ) {
        if (mUploading) {
            return
        }
        // Without a converted bitmap, the frame changes no hint and no counter.
        bitmap ?: return

        // 更新页面相关提示
        var str = ""
        // A non-zero code maps straight to a hint string, and an unlisted code gets a fixed
        // fallback text. For code 0, the hint comes from the head pose of the first face.
        when (retCode) {

            0 -> {
                if (!infos.isNullOrEmpty() && infos[0] != null) {
                    val faceInfo = infos[0]
                    if (faceInfo.headPose[0] >= 15) { //头部向上偏
                        str = resources.getString(R.string.device_detect_head_up)
                    } else if (faceInfo.headPose[0] <= -15) { //头部向下偏
                        str = resources.getString(R.string.device_detect_head_down)
                    }
                    // This check runs after the up/down check and overwrites it. For example,
                    // headPose [20, -18] ends with the head-right hint.
                    if (faceInfo.headPose[1] >= 15) { //头部向左偏
                        str = resources.getString(R.string.device_detect_head_left)
                    } else if (faceInfo.headPose[1] <= -15) { // 头部向右偏
                        str = resources.getString(R.string.device_detect_head_right)
                    }
                    // An empty string means both pose angles lie strictly between -15 and 15.
                    mGoodDetect = str.isEmpty()
                }
            }
            1
            -> {
                str = resources.getString(R.string.device_detect_head_up)

            }
            2
            -> {
                str = resources.getString(R.string.device_detect_head_down)
            }
            3
            -> {
                str = resources.getString(R.string.device_detect_head_left)
            }
            4
            -> {
                str = resources.getString(R.string.device_detect_head_right)
            }
            5
            -> {
                str = resources.getString(R.string.device_detect_low_light)
            }
            6 -> {
                str = resources.getString(R.string.device_detect_face_in)
            }
            7
                -> {
                str = resources.getString(R.string.device_detect_face_in)
            }
            10 -> {
                str = resources.getString(R.string.device_detect_keep)
            }
            11 -> {
                str = resources.getString(R.string.device_detect_occ_right_eye)
            }
            12 -> {
                str = resources.getString(R.string.device_detect_occ_left_eye)
            }
            13 -> {
                str = resources.getString(R.string.device_detect_occ_nose)
            }
            14 -> {
                str = resources.getString(R.string.device_detect_occ_mouth)
            }
            15 -> {
                str = resources.getString(R.string.device_detect_right_contour)
            }
            16 -> {
                str = resources.getString(R.string.device_detect_left_contour)
            }
            17 -> {
                str = resources.getString(R.string.device_detect_chin_contour)
            }
            else -> {
                str = "请查询未识别ID"
            }
        }
        if (!infos.isNullOrEmpty() && infos[0] != null) {
            val curTrackId = infos[0].face_id
            if (mCurFaceId != curTrackId) {
                mCurFaceId = infos[0].face_id
            }
        }
        runOnUiThread(Runnable {
            // Hints are limited to one every 1000 ms by mLastTipsTime, which is read and written
            // only on the UI thread.
            if (System.currentTimeMillis() - mLastTipsTime > 1000) {
                mLastTipsTime = System.currentTimeMillis()
                setFaceMsg(str)
            }
            // The success text skips the one-second limit. It needs both the latest good-pose
            // result and a code of 0.
            if (mGoodDetect) {
                if (retCode == 0) {
                    setFaceMsg("识别成功")
                }
            }
        })
        // With no face, every counter starts again from zero.
        if (infos == null || infos.size == 0 || mUploading) {
            faceSuccessTag = 0
            faceSuccessHighTag = 0
        } else {
            val faceInfo = infos[0]
            // Codes 11 to 17 are the occlusion and contour hints, so those frames never count
            // toward a capture, whatever their confidence.
            if (faceInfo.mConf > 0.97 && (retCode < 11 || retCode > 17)) {
                ++faceSuccessTag
                ++faceSuccessHighTag
                // The counter must exceed 2, so three qualifying frames are needed. For example,
                // confidences 0.98, 0.96, 0.98 and 0.98 give counts 1, 1, 2 and 3, and the bitmap
                // is sent on the fourth frame. The counters are reset here, before the next frame
                // is worked on, so one count sends one bitmap.
                if (faceSuccessHighTag > faceSuccessHighTagSize) {
                    faceSuccessTag = 0
                    faceSuccessHighTag = 0
                    runOnMain {
                        sendFaceBitmap(bitmap)
                    }
                }
            } else if (faceInfo.mConf > 0.95 && (retCode < 11 || retCode > 17)){
                runOnMain {
                    sendFaceSwitchBitmap(bitmap)
                }
            } else {
                // A low confidence, or an occlusion or contour code, restarts the run of frames.
                faceSuccessTag = 0
                faceSuccessHighTag = 0
            }
        }

        if (infos == null) {
            mGoodDetect = false
        }
    }

    /**
     * This is a Runnable that is posted to the background handler, not a thread of its own. It
     * reads the companion preview settings when it runs.
     */
    class SunmiCameraStartPreviewThread : Runnable {
        private var cameraView: SurfaceView?
        private var previewCallback: Camera.PreviewCallback?
        constructor(cameraView: SurfaceView?, mPreviewCallback: Camera.PreviewCallback?) {
            this.cameraView = cameraView
            this.previewCallback = mPreviewCallback
        }

        override fun run() {
            if (SunmiCameraManager.getInstance() != null) {
                SunmiCameraManager.getInstance().startPreview(
                    SUNMI_CAMERA_BACK, cameraView,
                    SUNMI_PREVIEW_WIDTH, SUNMI_PREVIEW_HEIGHT,
                    SUNMI_ROTATE_DEGREE, previewCallback
                )
            }
        }
    }

    private class SunmiFaceDetectTask(private val mContext: Context,
                                      private val mActivity: SunmiBaseFaceActivity,
                                      private val yuvData: ByteArray, private val width: Int,
                                      private val height: Int) :
        Runnable {
        override fun run() {
            try {
                // The flag is raised for the whole conversion and tracking step, so the preview
                // callback drops frames in the meantime.
                faceDetectState.getAndSet(true)
                val argbArr =
                    SunmiImageUtils.yuv2ARGB(yuvData, width, height)
                // If the conversion fails, the flag is cleared before the early return, because
                // the later reset is skipped on this path.
                if (argbArr == null) {
                    faceDetectState.getAndSet(false)
                    return
                }
                // The same tracker is fetched again on the next line to read the faces found by
                // this call.
                val ret = FaceSDKManager.getInstance().getFaceTracker(mContext)
                    .prepare_max_face_data_for_verify(
                        argbArr,
                        height,
                        width,
                        FaceSDK.ImgType.ARGB.ordinal,
                        FaceTracker.ActionType.RECOGNIZE.ordinal
                    )

                val faceInfos = FaceSDKManager.getInstance().getFaceTracker(mContext).get_TrackedFaceInfo()
                // The YUV data is converted a second time, this time into a Bitmap for
                // onDetectFace and the subclass callbacks.
                mActivity?.onDetectFace(ret, faceInfos,
                    SunmiImageUtils.yuv2Bitmap(
                        yuvData,
                        width,
                        height
                    )
                )
            } catch (e: Exception) {
                // An exception from conversion, tracking or onDetectFace is printed and swallowed,
                // so the background thread keeps handling later frames.
                e.printStackTrace()
                faceDetectState.getAndSet(false)
            }
            // This runs after both a normal finish and a caught exception, and it reopens the flag
            // for the next frame.
            faceDetectState.getAndSet(false)
        }

    }
}
