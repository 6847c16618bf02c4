/*
 * Turns camera frames into face-detection feedback and cropped face images for subclasses, which
 * supply the layout and the display and sending callbacks. The camera source feeds the detect
 * manager, which calls onDetectFace with each result and onTrack with tracked faces. onDetectFace
 * turns the error code and head pose into a tip and draws the face box. It also counts consecutive
 * qualifying frames until a cropped bitmap goes to sendFaceBitmap or sendFaceSwitchBitmap.
 * mGoodDetect is shared by both callbacks, and mUploading, set by stopDetect and cleared by
 * startDetect, makes onDetectFace ignore frames.
 */
package com.evvemex.base.fragment

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.apkfuns.logutils.LogUtils
import com.baidu.aip.ImageFrame
import com.baidu.aip.face.CameraImageSource
import com.baidu.aip.face.FaceCropper
import com.baidu.aip.face.FaceDetectManager
import com.baidu.aip.face.FaceFilter
import com.baidu.aip.face.TexturePreviewView
import com.baidu.idl.facesdk.FaceInfo
import com.faceplatorm.R
import com.norlatix.common.async.runOnMain
import com.norlatix.common.save.getBySp
import com.quaroren.base.android.fragment.BaseFragment
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.helper.extended.isDoubleScreen

abstract class BaseFaceFragment : BaseFragment(), FaceDetectManager.OnFaceDetectListener, FaceFilter.OnTrackListener {
    /**
     * 布局id
     */
    abstract val layoutId: Int
    /**
     * 布局容器
     */
    var mRootView: ViewGroup? = null
    /**
     * 界面初始化
     */
    abstract fun initView()

    /**
     * 检测结果信息
     */
    abstract fun setFaceMsg(str : String)

    /**
     * 画人脸
     */
    abstract fun drawFaceRect(rect: Rect?)

    /**
     * 高置信度的合格人脸图发送出去
     */
    abstract fun sendFaceBitmap(bitmap : Bitmap)

    /**
     * 较低置信度的合格人脸图发送出去
     */
    abstract fun sendFaceSwitchBitmap(bitmap : Bitmap)

    /**
     * 跟踪到合格人脸时发送检测结果
     */
    abstract fun sendFaceResult(trackedModel: FaceFilter.TrackedModel)

    /**
     * 人脸检测model
     */
    private val mFaceDetectManager by lazy { FaceDetectManager(activity) }
    /**
     * 人脸预览view
     */
    private val mPreviewView by lazy { TexturePreviewView(activity!!) }

    /**
     * 人脸数据来源，摄像头
     */
    private val cameraImageSource by lazy {
        // Built lazily on first use in initFaceDetectManager, after the fragment has an activity,
        // so the camera facing is read only once.
        CameraImageSource(activity, getCameraFacing()).apply {
            setPreviewView(mPreviewView)
        }
    }

    /**
     * 是否正在上传，为true时不处理检测结果
     */
    var mUploading = false
    /**
     * 是否检测到质量好的人脸
     */
    private var mGoodDetect = false
    /**
     * 当前人脸id
     */
    private var mCurFaceId = -1
    /**
     * 最后一次提示时间
     * 1秒执行一次
     */
    private var mLastTipsTime: Long = 0

    /**
     * 连续合格帧计数
     */
    var faceSuccessTag = 0
    /**
     * Counts consecutive frames above the higher confidence threshold, while faceSuccessTag counts
     * frames above either threshold.
     */
    var faceSuccessHighTag = 0

    /**
     * A counter must exceed these sizes, so a size of 2 fires on the third counted frame and a
     * size of 4 on the fifth.
     */
    val faceSuccessTagSize = 1
    val faceSuccessHighTagSize = 2
    val faceLiveSuccessHighTagSize = 4

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container; the root must be a ViewGroup or the cast below throws.
        val view = inflater.inflate(layoutId, null)
        mRootView = view as ViewGroup
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The preview is added before initView, and detection starts last, so subclasses can lay
        // out around the preview before any frame arrives.
        super.onActivityCreated(savedInstanceState)
        //初始化自定义的人脸view
        mRootView?.addView(mPreviewView)
        //初始化自定义view
        initView()
        //初始化人脸检测
        initFaceDetectManager()
    }

    /**
     * After start, frames flow to onDetectFace and onTrack on this fragment.
     */
    private fun initFaceDetectManager(){
        mFaceDetectManager.setImageSource(cameraImageSource)
        mFaceDetectManager.setOnFaceDetectListener(this)
        mFaceDetectManager.setOnTrackListener(this)
        var cameraControl = cameraImageSource.cameraControl
        cameraControl.setPreviewView(mPreviewView)
        mFaceDetectManager.start()
    }

    fun startDetect() {
        // Clearing mUploading lets onDetectFace process frames again; stopDetect sets it so
        // onDetectFace returns at its first check.
        mFaceDetectManager.mOngoing = false
        mUploading = false
    }

    fun stopDetect() {
        mFaceDetectManager.mOngoing = true
        mUploading = true
    }

    /**
     * 获取摄像头id
     */
    fun getCameraFacing(): Int {
        // Returns 0 on a double screen; otherwise returns 0 only when the stored value is "true"
        // ignoring case, and any other value, including a missing one, gives 1.
        if(isDoubleScreen()){
            return 0
        }else{
            return if(getBySp(PreferenceCode.USE_CAMERA, "sysInfo").toBoolean()){
                0
            }else{
                1
            }
        }
    }

    override fun onDetectFace(errorCode: Int, faces: Array<FaceInfo>?, imageFrame: ImageFrame?) {
        val ctx = activity ?: return
        // Frames are dropped while uploading or once the activity is finishing or destroyed, so no
        // callback touches a dead UI.
        if (mUploading || ctx.isFinishing || ctx.isDestroyed) {
            return
        }
        var str = ""
        // Only code 0 can change mGoodDetect; other codes only pick a tip and keep the previous
        // value.
        when (errorCode) {
            10 -> str = resources.getString(R.string.device_detect_keep)
            0 -> if (faces != null && faces[0] != null) {
                val face = faces[0]
                var zoomTag = true
                var pitchTag = true
                var yawTag = true
                //先判断脸部大小
                if (face != null && imageFrame != null) {
                    // For a 640-pixel-wide frame, a face 576 or wider fails the size check, while
                    // one 256 or narrower only gets a move-closer tip and still passes.
                    if (face.mWidth >= imageFrame.width * 0.9) {
                        str = resources.getString(R.string.device_detect_zoom_out)
                        zoomTag = false
                    } else if (face.mWidth <= imageFrame.width * 0.4) {
                        str = resources.getString(R.string.device_detect_zoom_in)
                    }
                } else {
                    zoomTag = false
                }
                //在判断角度
                if (face.headPose[0] >= 15) {
                    str = resources.getString(R.string.device_detect_head_up)
                    pitchTag = false
                } else if (face.headPose[0] <= -15) {
                    str = resources.getString(R.string.device_detect_head_down)
                    pitchTag = false
                }
                if (face.headPose[1] >= 15) {
                    str = resources.getString(R.string.device_detect_head_left)
                    yawTag = false
                } else if (face.headPose[1] <= -15) {
                    str = resources.getString(R.string.device_detect_head_right)
                    yawTag = false
                }
                if (zoomTag && pitchTag && yawTag) {
                    mGoodDetect = true
                } else {
                    mGoodDetect = false
                }
            }
            6 -> str = resources.getString(R.string.device_detect_face_in)
            7 -> str = resources.getString(R.string.device_detect_face_in)
            5 -> str = resources.getString(R.string.device_detect_low_light)
            1 -> str = resources.getString(R.string.device_detect_head_up)
            2 -> str = resources.getString(R.string.device_detect_head_down)
            3 -> str = resources.getString(R.string.device_detect_head_left)
            4 -> str = resources.getString(R.string.device_detect_head_right)
            11 -> str = resources.getString(R.string.device_detect_occ_right_eye)
            12 -> str = resources.getString(R.string.device_detect_occ_left_eye)
            13 -> str = resources.getString(R.string.device_detect_occ_nose)
            14 -> str = resources.getString(R.string.device_detect_occ_mouth)
            15 -> str = resources.getString(R.string.device_detect_right_contour)
            16 -> str = resources.getString(R.string.device_detect_left_contour)
            17 -> str = resources.getString(R.string.device_detect_chin_contour)
            else -> str = "请查询未识别ID"
        }
        //是否是新的检测人脸信息
        var isNewFace = true
        // A face counts as new when its id differs from the last one seen; the id is then stored
        // for the next frame.
        if (null != faces && null != faces[0]) {
            isNewFace = if (faces[0]!!.face_id != mCurFaceId) true else false
            mCurFaceId = faces[0]!!.face_id
        }
        ctx.runOnUiThread(Runnable {
            // The normal tip is shown at most once per second, but the success message bypasses
            // this limit on every good frame with code 0.
            if (System.currentTimeMillis() - mLastTipsTime > 1000) {
                mLastTipsTime = System.currentTimeMillis()
                setFaceMsg(str)
            }
            if (mGoodDetect) {
                if (errorCode == 0) {
                    setFaceMsg("识别成功")
                } else if (isNewFace) {
                }
            } else if (isNewFace) {
            }
        })
        // With no face, or while uploading, both counters reset so a streak must start over, and
        // the box is cleared.
        if (faces == null || faces.size < 1 || mUploading) {
            faceSuccessTag = 0
            faceSuccessHighTag = 0
            drawFaceRect(null)
        } else {
            val rectPoints = IntArray(8)
            faces[0].getRectPoints(rectPoints)
            // Of the eight values returned, indexes 2, 3 and 6, 7 serve as the top-left and
            // bottom-right corners.
            val left = rectPoints[2]
            val top = rectPoints[3]
            val right = rectPoints[6]
            val bottom = rectPoints[7]
            val rect = Rect()
            rect.left = left
            rect.top = top
            rect.right = right
            rect.bottom = bottom
            drawFaceRect(rect)

            val face = faces[0]
            // Both settings are read from preferences on every frame, so changes apply without
            // restarting detection.
            val verifyLive = getBySp(PreferenceCode.FACE_VERIFY_LIVE).toBoolean()
            val workZone = getBySp(PreferenceCode.WORK_ZONE).toInt()

            //错误码11~17为遮挡和轮廓提示，此时不发送人脸图片；业务区26、34、23也不发送
            if(verifyLive){
                // With liveness on, a live frame above 0.98 raises both counters; for example,
                // three such frames in a row make faceSuccessHighTag 3, which exceeds 2 and sends
                // the crop.
                if(face.mConf > 0.98 && face.is_live() && imageFrame!!.width > 100 && (errorCode < 11 || errorCode > 17)){
                    faceSuccessTag++
                    faceSuccessHighTag++
                    if(faceSuccessHighTag > faceSuccessHighTagSize){
                        // Counters are reset inside the posted block; the crop uses the frame's
                        // ARGB pixels and width, and no image is sent for the listed work zones.
                        runOnMain {
                            faceSuccessTag = 0
                            faceSuccessHighTag = 0
                            if(workZone != 26 && workZone != 34 && workZone != 23){
                                val argb = imageFrame.argb
                                val cropperFace = FaceCropper.getFace(argb, face, imageFrame.width)
                                sendFaceBitmap(cropperFace)
                            }
                        }
                    }
                }else if(face.mConf > 0.97 && face.is_live() && imageFrame!!.width > 100 && (errorCode < 11 || errorCode > 17)){
                    // Frames between 0.97 and 0.98 raise only faceSuccessTag, which high frames
                    // also raise, so the fifth counted frame since the last reset sends the
                    // lower-confidence image.
                    faceSuccessTag++
                    if(faceSuccessTag > faceLiveSuccessHighTagSize){
                        runOnMain {
                            faceSuccessTag = 0
                            if(workZone != 26 && workZone != 34 && workZone != 23){
                                Log.i("devtag", ":<= BaseFaceFragment ==>: 有活体检测97 =>:")
                                val argb = imageFrame.argb
                                val cropperFace = FaceCropper.getFace(argb, face, imageFrame.width)
                                sendFaceSwitchBitmap(cropperFace)
                            }
                        }
                    }
                }else{
                    faceSuccessTag = 0
                    faceSuccessHighTag = 0
                }
            }else{
                // Without liveness, the thresholds drop to 0.97 and 0.95 and the frame only needs
                // to be wider than 80.
                if(face.mConf > 0.97 && imageFrame!!.width > 80 && (errorCode < 11 || errorCode > 17)){
                    faceSuccessTag++
                    faceSuccessHighTag++
                    if(faceSuccessHighTag > faceSuccessHighTagSize){
                        runOnMain {
                            faceSuccessTag = 0
                            faceSuccessHighTag = 0
                            if(workZone != 26 && workZone != 34 && workZone != 23){
                                Log.i("devtag", ":<= BaseFaceFragment ==>: 没有活体检测 97 =>:")
                                val argb = imageFrame.argb
                                val cropperFace = FaceCropper.getFace(argb, face, imageFrame.width)
                                sendFaceBitmap(cropperFace)
                            }
                        }
                    }
                }else if(face.mConf > 0.95 && imageFrame!!.width > 80 && (errorCode < 11 || errorCode > 17)){
                    faceSuccessTag++
                    if(faceSuccessTag > faceSuccessHighTagSize){
                        runOnMain {
                            faceSuccessTag = 0
                            if(workZone != 26 && workZone != 34 && workZone != 23){
                                val argb = imageFrame.argb
                                val cropperFace = FaceCropper.getFace(argb, face, imageFrame.width)
                                sendFaceSwitchBitmap(cropperFace)
                            }
                        }
                    }
                }else{
                    // Any frame that falls below both thresholds, or has codes 11 to 17, resets
                    // both streaks.
                    faceSuccessTag = 0
                    faceSuccessHighTag = 0
                }
            }
        }
        // Clearing mGoodDetect when no face array arrives stops onTrack from sending a result
        // after the face has gone.
        if(faces == null){
            mGoodDetect = false
        }
    }

    override fun onTrack(trackedModel: FaceFilter.TrackedModel) {
        // Clearing mGoodDetect sends at most one result per good detection; onDetectFace must mark
        // another good frame before the next one, and the send is posted to the main thread.
        if (trackedModel.meetCriteria() && mGoodDetect) {
            mGoodDetect = false
            runOnMain() {
                sendFaceResult(trackedModel)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A failure while stopping is logged and not rethrown, so destruction continues.
        try {
            mFaceDetectManager.stop()
        }catch(e : Exception){
            LogUtils.tag("devlog").i(e)
        }
    }

}
