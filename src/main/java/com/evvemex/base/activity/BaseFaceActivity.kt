/*
 * Gates a camera face-detection screen on the camera permission, then inflates the subclass
 * layout, connects a FaceDetectManager to a camera image source bound to the subclass's preview
 * view, and starts detection. If the permission is missing, the user is asked again, or sent to
 * the app settings page once the system will no longer show its own prompt. Each detection
 * callback turns the SDK return code and the face's size and pose into a tip, which is passed to
 * setFaceMsg on the UI thread at most once per second. The tracking callback passes a tracked
 * model to sendFaceResult once it meets the filter's criteria and the last checked frame was good.
 * After that, mUploading makes every later detection callback return immediately.
 */
package com.evvemex.base.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.apkfuns.logutils.LogUtils
import com.baidu.aip.ImageFrame
import com.baidu.aip.face.CameraImageSource
import com.baidu.aip.face.FaceDetectManager
import com.baidu.aip.face.FaceFilter
import com.baidu.aip.face.PreviewView
import com.baidu.idl.facesdk.FaceInfo
import com.faceplatorm.R
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.android.dialog.alert.openAlertSettingDialog
import com.quaroren.base.helper.extended.checkPermissionEx
import com.quaroren.base.helper.extended.requestPermissionsEx

/**
 * Subclasses supply the layout, view setup, preview view, result handling and tip display; the
 * activity registers itself as both the detection listener and the tracking listener.
 */
abstract class BaseFaceActivity : BaseActivity(), FaceDetectManager.OnFaceDetectListener,
    FaceFilter.OnTrackListener {


    /**
     * 当前界面的布局id
     */
    abstract fun getLayoutID(): Int

    /**
     * Called by startFaceRead right after setContentView, so the views from getLayoutID already
     * exist, and before the preview view is first requested.
     */
    abstract fun initView()

    /**
     * 人脸识别预览控件
     */
    private val mPreviewView: PreviewView by lazy {
        // Resolved on the first access to cameraImageSource, which happens inside
        // initFaceDetectManager, so the subclass is asked for the view only after setContentView
        // and initView.
        getPreviewView()
    }

    /**
     * Called twice per start: once through mPreviewView for the image source and once directly
     * when the camera control is bound.
     */
    abstract fun getPreviewView():PreviewView

    /**
     * 人脸识别功能类
     */
    val mFaceDetectManager: FaceDetectManager by lazy {
        // Created on first access; if face reading never started, that first access is in
        // onDestroy, which creates the manager and then stops it.
        FaceDetectManager(this@BaseFaceActivity)
    }

    /**
     * 相机图像来源
     */
    private val cameraImageSource: CameraImageSource by lazy {
        // The preview view is attached when the source is created, so this must not be touched
        // before the layout is set.
        CameraImageSource(this@BaseFaceActivity).apply {
            //结合UI的图像来源
            setPreviewView(mPreviewView)
        }
    }

    /**
     * 标记是否可以上传图片进行比对
     */
    private var mGoodDetect = false

    /**
     * 标记当前识别状态是否正在上传数据中
     */
    private var mUploading = false

    /**
     * 记录最后一次提示的时间
     */
    private var mLastTipsTime = 0L

    /**
     * 标识当前识别的人脸id
     */
    private var mCurFaceId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set only through startFaceRead, so without the permission nothing is
        // inflated until a grant arrives here, in onRequestPermissionsResult or in
        // onActivityResult.
        if (checkPermissionEx(permissions)) {
            startFaceRead()
        } else {
            openAlertSettingDialog(
                "缺少摄像机权限",
                "缺少权限将无法使用人脸识别",
                "拒绝",
                "同意权限"
            ) {
                // The answer comes back through onRequestPermissionsResult with REQUESTCODE.
                requestPermissionsEx(permissions,REQUESTCODE)
                it.dismiss()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUESTCODE) {
            // Every granted entry calls startFaceRead; with only CAMERA requested, that is a
            // single call.
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // After a denial, a false rationale means the system will not prompt again, so
                    // the only way to grant is the settings page; a true rationale leads to no
                    // action here.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permissions[i]
                        )
                    ) {
                        openAlertSettingDialog(
                            "缺少摄像机权限!",
                            "缺少权限将无法使用人脸识别",
                            "设置"
                        ) {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val packageUri = Uri.fromParts("package", packageName, null)
                            intent.data = packageUri
                            // Launched with the same request code, so onActivityResult can check
                            // the permission again on return.
                            startActivityForResult(intent, REQUESTCODE)
                            it.dismiss()
                        }
                    }
                } else {
                    startFaceRead()
                }
            }
        }
    }

    /**
     * Back from the settings page: face reading starts once the permission was granted there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code from the settings page is ignored; only the current permission state
        // decides.
        if (requestCode == REQUESTCODE && checkPermissionEx(permissions)) {
            startFaceRead()
        }
    }

    /**
     * 所需的权限参数
     */
    val permissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Shared by the runtime request and the settings launch; both properties are set during
     * construction, before onCreate reads them.
     */
    val REQUESTCODE = 106


    /**
     * 开启人脸识别
     */
    private fun startFaceRead() {
        // Order matters: the layout must exist before initView, and both must come before the
        // image source asks for the preview view.
        setContentView(getLayoutID())
        initView()
        initFaceDetectManager()
    }


    /**
     * 初始化人脸识别功能类
     */
    private fun initFaceDetectManager() {
        with(mFaceDetectManager) {
            setImageSource(cameraImageSource)//设置图像来源.如有结合UI显示需设置PreviewView
            setOnFaceDetectListener(this@BaseFaceActivity)//设置人脸识别结果回调接口
            setOnTrackListener(this@BaseFaceActivity)//设置人脸跟踪器结果回调接口
        }
        val cameraControl = cameraImageSource.cameraControl
        //此处可直接使用cameraControl设置结合UI显示
        cameraControl.setPreviewView(getPreviewView())
        mFaceDetectManager.start()//开始人脸识别
    }

    /**
     * 人脸信息回调接口
     * @param retCode 状态码
     * @param infos 人脸结构数组
     * @param frame ImageFrame
     */
    override fun onDetectFace(retCode: Int, infos: Array<out FaceInfo>?, frame: ImageFrame?) {
        //如果当前正在上传中,不进行其余判断
        if (mUploading) {
            // Once onTrack has handed off a result, every later frame stops here.
            return
        }
        // Stays empty for code 0 without a face, so an empty tip can be shown.
        var msg = ""
        when (retCode) {
            //---------------如下为FaceSdk所提供的人脸框多少与脸部是否偏移的提示--------------
            0 -> if (!infos.isNullOrEmpty() && infos[0] != null) {
                // The size check runs first and the pose checks after; a later check overwrites
                // msg, so a pose tip replaces a size tip, and any failed check marks the frame
                // invalid.
                val info = infos[0]
                var isValidate = true
                if (info != null && frame != null) {
                    // Example: with a 640-pixel-wide frame, a face width of 576 or more gives the
                    // zoom-out tip, 256 or less gives the zoom-in tip, and widths in between pass.
                    if (info.mWidth >= frame.width * 0.9) {
                        msg = resources.getString(R.string.device_detect_zoom_out)
                        isValidate = false
                    } else if (info.mWidth <= frame.width * 0.4) {
                        msg = resources.getString(R.string.device_detect_zoom_in)
                        isValidate = false
                    }
                } else {
                    // Without a frame the face size cannot be judged, so the frame counts as
                    // invalid.
                    isValidate = false
                }
                // Index 0 beyond ±15 gives the up or down tip and index 1 beyond ±15 gives the
                // left or right tip; for example, a pose of {5, -18} passes the first check and
                // gives the head-right tip.
                if (info.headPose[0] >= 15) {
                    msg = resources.getString(R.string.device_detect_head_up)
                    isValidate = false
                } else if (info.headPose[0] <= -15) {
                    msg = resources.getString(R.string.device_detect_head_down)
                    isValidate = false
                }
                if (info.headPose[1] >= 15) {
                    msg = resources.getString(R.string.device_detect_head_left)
                    isValidate = false
                } else if (info.headPose[1] <= -15) {
                    msg = resources.getString(R.string.device_detect_head_right)
                    isValidate = false
                }

                // mGoodDetect changes only here, when infos is null, and in onTrack; for nonzero
                // codes it keeps its previous value.
                if (isValidate) {
                    mGoodDetect = true
                } else {
                    mGoodDetect = false
                }
            }
            // Codes 1 to 17 map straight to tip strings; 6 and 7 share one, and 8, 9 and any other
            // value reach the fixed prompt below.
            1 -> {
                msg = resources.getString(R.string.device_detect_head_up)
            }
            2 -> {
                msg = resources.getString(R.string.device_detect_head_down)
            }
            3 -> {
                msg = resources.getString(R.string.device_detect_head_left)
            }
            4 -> {
                msg = resources.getString(R.string.device_detect_head_right)
            }
            5 -> {
                msg = resources.getString(R.string.device_detect_low_light)
            }
            6 -> {
                msg = resources.getString(R.string.device_detect_face_in)
            }
            7 -> {
                msg = resources.getString(R.string.device_detect_face_in)
            }
            10 -> {
                msg = resources.getString(R.string.device_detect_keep)
            }
            11 -> {
                msg = resources.getString(R.string.device_detect_occ_right_eye)
            }
            12 -> {
                msg = resources.getString(R.string.device_detect_occ_left_eye)
            }
            13 -> {
                msg = resources.getString(R.string.device_detect_occ_nose)
            }
            14 -> {
                msg = resources.getString(R.string.device_detect_occ_mouth)
            }
            15 -> {
                msg = resources.getString(R.string.device_detect_right_contour)
            }
            16 -> {
                msg = resources.getString(R.string.device_detect_left_contour)
            }
            17 -> {
                msg = resources.getString(R.string.device_detect_chin_contour)
            }
            else -> {
                msg = "请查询未识别ID"
            }
        }
        var faceChanged = true
        if (!infos.isNullOrEmpty() && infos[0] != null) {
            faceChanged = !(infos[0].face_id == mCurFaceId)
            mCurFaceId = infos[0].face_id
        }
        runOnUiThread {
            // Throttle example: callbacks at 0, 400 and 1200 ms show tips at 0 and 1200; the first
            // always shows because mLastTipsTime starts at 0.
            if (System.currentTimeMillis() - mLastTipsTime > 1000) {
                mLastTipsTime = System.currentTimeMillis()
                setFaceMsg(msg)
            }
            // The success text is not throttled and is set after the tip in the same UI pass, so
            // it replaces the tip on the screen.
            if (mGoodDetect && retCode == 0) {
                setFaceMsg("识别成功")
            } else {
            }
        }
        // A null array clears the good-frame flag, but an empty array leaves it as it was.
        if (infos == null) {
            mGoodDetect = false
        }
    }

    /**
     * 人脸跟踪结果回调
     */
    override fun onTrack(trackedModel: FaceFilter.TrackedModel) {
        //人脸识别成功或失败的相关分析结果都在此TrackModel对象中
        if (trackedModel.meetCriteria() && mGoodDetect) {
            // Clearing the flag and setting mUploading before the hand-off means only one tracked
            // model is sent; after that, detection callbacks return early.
            mGoodDetect = false
            mUploading = true
            LogUtils.tag("ogami").i("识别成功")
            sendFaceResult(trackedModel)
        }
    }

    /**
     * Receives the tracked model once per successful match, from onTrack.
     */
    abstract fun sendFaceResult(trackedModel: FaceFilter.TrackedModel)

    /**
     * Always invoked inside runOnUiThread, so views can be updated directly.
     */
    abstract fun setFaceMsg(string: String)

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from stopping the manager is logged and not rethrown, so destruction
        // completes.
        try {
            mFaceDetectManager.stop()
        } catch (e: Exception) {
            LogUtils.tag("ogami").i(e)
        }
    }
}
