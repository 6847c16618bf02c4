/*
 * Hosts a camera preview in a fragment and runs face detection on each frame. It turns detector
 * codes and head pose into on-screen tips, and hands cropped face bitmaps or tracked results to
 * subclasses. onCreateView inflates the subclass layout. onActivityCreated then adds the preview,
 * calls initView and starts the manager. onDetectFace and onTrack share mGoodDetect, and
 * mUploading gates frame handling. Two counters count consecutive qualifying frames before a
 * bitmap is sent.
 */
package com.evvemex.base.fragment

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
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
import com.quaroren.base.helper.extended.getDevicesUtilsType
import com.quaroren.base.helper.extended.YDDevicesUtilsType

/**
 * Subclasses supply the layout and view setup, and receive all output through the abstract
 * methods. This class registers itself as both the detect and the track listener.
 */
abstract class BaseLivenessFaceFragment : BaseFragment(),
                                          FaceDetectManager.OnFaceDetectListener,
                                          FaceFilter.OnTrackListener {

  var mRootView : ViewGroup? = null

  /**
   * Created on first use, in initFaceDetectManager, which runs only after the activity is
   * attached.
   */
  private val mFaceDetectManager : FaceDetectManager by lazy {
    FaceDetectManager(activity)
  }

  private val mPreviewView : TexturePreviewView by lazy {
    // activity!! throws if first touched while detached; the first access is in onActivityCreated.
    TexturePreviewView(activity!!)
  }

  private val cameraImageSource : CameraImageSource by lazy {
    // cameraFacing is read once here, so later preference changes take effect only when a new
    // fragment builds a new source.
    val it = CameraImageSource(activity, cameraFacing)
    it.setPreviewView(mPreviewView)
    it
  }

  override fun onCreateView(
      inflater : LayoutInflater,
      container : ViewGroup?,
      savedInstanceState : Bundle?
  ) : View? {
    // The root is inflated without a parent and cast to ViewGroup, so a layout whose root is not a
    // ViewGroup throws ClassCastException.
    val view = inflater.inflate(getLayoutId(), null)
    mRootView = view as ViewGroup
    return view
  }

  override fun onActivityCreated(savedInstanceState : Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The preview is added before initView, so the subclass sees it as an existing child.
    mRootView?.addView(mPreviewView)
    initView()
    // Must run after the preview is attached, because start begins delivering frames to
    // onDetectFace.
    initFaceDetectManager()
  }

  /**
   * @return 获取摄像头前后类型
   */
  val cameraFacing : Int
    get() {
      // Returns 0 for double-screen devices and the two named device types. Otherwise it returns 0
      // only when the stored USE_CAMERA text equals "true" ignoring case, and 1 for anything else,
      // including a missing value.
      return if (isDoubleScreen()) {
        0
      } else {
        when (getDevicesUtilsType()) {
          //小眄威特殊处理
          YDDevicesUtilsType.XiaoMenWei -> 0
          YDDevicesUtilsType.YueBaiLi -> 0
          else -> {
            if (getBySp(PreferenceCode.USE_CAMERA, "sysInfo").toBoolean()) 0 else 1
          }
        }
      }
    }

  private fun initFaceDetectManager() {
    mFaceDetectManager.setImageSource(cameraImageSource)
    mFaceDetectManager.setOnFaceDetectListener(this)
    mFaceDetectManager.setOnTrackListener(this)

    // 设置预览
    val cameraControl = cameraImageSource.cameraControl
    // The same preview is given both to the image source and to its camera control.
    cameraControl.setPreviewView(mPreviewView)
    mFaceDetectManager.start()
  }

  // 检测参数定义
  private var mGoodDetect : Boolean = false// 检测到质量较高的脸
  var mUploading = false // 正在上传
  private var mLastTipsTime : Long = 0

  fun startDetect() {
    // Clears mUploading so onDetectFace processes frames again; stopDetect sets it so every frame
    // returns at the first check.
    mFaceDetectManager.mOngoing = false
    mUploading = false
  }

  fun stopDetect() {
    mFaceDetectManager.mOngoing = true
    mUploading = true
  }

  /**
   * Starts at -1 so the first face seen counts as changed.
   */
  private var mCurFaceId : Int = -1
  val faceSuccessTagSize : Int = 1
  /**
   * Counters are compared with ">", so 2 means a send on the 3rd qualifying frame and 4 means a
   * send on the 5th.
   */
  val faceSuccessHighTagSize : Int = 2
  val faceLiveSuccessHighTagSize : Int = 4
  var faceSuccessTag : Int = 0
  var faceSuccessHighTag : Int = 0
  /**
   * *****************************************************************************
   * 检测器回调
   * *****************************************************************************
   */
  override fun onDetectFace(
      retCode : Int,
      infos : Array<FaceInfo>?,
      frame : ImageFrame?
  ) {
    // Frames arriving after stopDetect or while the activity is gone or finishing are dropped
    // before any UI work.
    if (mUploading || activity == null) {
      return
    }
    if (activity!!.isFinishing) {
      return
    }
    if (activity!!.isDestroyed) {
      return
    }

    var tips = ""
    when (retCode) {
      // Only code 0 with a face evaluates size and pose; other codes map to fixed tips.
      0 -> if (!infos.isNullOrEmpty() && infos[0] != null) {

        val info = infos[0]
        var isValidFace = false
        if (info != null && frame != null) {
          // Example with frame width 640: a face of 576 or wider asks to zoom out and is invalid.
          // A face of 256 or narrower asks to zoom in but still counts as valid.
          if (info.mWidth >= frame.width * 0.9) {
            tips = resources.getString(R.string.device_detect_zoom_out)
          } else {
            if (info.mWidth <= frame.width * 0.4) {
              tips = resources.getString(R.string.device_detect_zoom_in)
            }
            isValidFace = true
          }
        }

        // 判断人脸是否在中线上
        var isValidPitch = false
        // Pose is checked pitch first, then yaw, so a yaw tip overwrites a pitch tip when both are
        // out of the ±15 range.
        if (info.headPose[0] >= 15) { // 上下
          tips = resources.getString(R.string.device_detect_head_up)
        } else if (info.headPose[0] <= -15) {
          tips = resources.getString(R.string.device_detect_head_down)
        } else {
          isValidPitch = true
        }

        var isValidYaw = false

        if (info.headPose[1] >= 15) { // 左右
          tips = resources.getString(R.string.device_detect_head_left)
        } else if (info.headPose[1] <= -15) {
          tips = resources.getString(R.string.device_detect_head_right)
        } else {
          isValidYaw = true
        }

        // mGoodDetect changes only here and when infos is null; other return codes keep its
        // previous value.
        if (isValidFace && isValidPitch && isValidYaw) {
          mGoodDetect = true
        } else {
          mGoodDetect = false
        }

      }
      1 -> tips = resources.getString(R.string.device_detect_head_up)
      2 -> tips = resources.getString(R.string.device_detect_head_down)
      3 -> tips = resources.getString(R.string.device_detect_head_left)
      4 -> tips = resources.getString(R.string.device_detect_head_right)
      5 -> tips = resources.getString(R.string.device_detect_low_light)
      6 -> tips = resources.getString(R.string.device_detect_face_in)
      7 -> tips = resources.getString(R.string.device_detect_face_in)
      10 -> tips = resources.getString(R.string.device_detect_keep)
      11 -> tips = resources.getString(R.string.device_detect_occ_right_eye)
      12 -> tips = resources.getString(R.string.device_detect_occ_left_eye)
      13 -> tips = resources.getString(R.string.device_detect_occ_nose)
      14 -> tips = resources.getString(R.string.device_detect_occ_mouth)
      15 -> tips = resources.getString(R.string.device_detect_right_contour)
      16 -> tips = resources.getString(R.string.device_detect_left_contour)
      17 -> tips = resources.getString(R.string.device_detect_chin_contour)
      else -> tips = "请查询未识别ID"
    }
    // Updates mCurFaceId as a side effect; a missing face counts as changed.
    val faceChanged = if (!infos.isNullOrEmpty() && infos[0] != null) {
      val info = infos[0]
      val id = info.face_id
      val faceChanged = id != mCurFaceId
      mCurFaceId = info.face_id
      faceChanged
    } else {
      true
    }

    activity!!.runOnUiThread {
      // Tips are shown at most once per second, but the success message bypasses that throttle and
      // overwrites them.
      if (System.currentTimeMillis() - mLastTipsTime > 1000) {
        mLastTipsTime = System.currentTimeMillis()
        setFaceMsg(tips)
      }
      if (mGoodDetect && retCode == 0) {
        setFaceMsg("识别成功")
      } else if (faceChanged) {
      }
    }
    if (infos != null && infos.size > 0 && !mUploading) {
      val points = IntArray(8)
      // The rect takes entries 2,3 as left/top and 6,7 as right/bottom of the filled array.
      infos[0].getRectPoints(points)
      val rect = Rect()
      rect.left = points[2]
      rect.top = points[3]
      rect.right = points[6]
      rect.bottom = points[7]
      drawFaceRect(rect)
      val info = infos[0]

      val faceVerifyLive = getBySp(PreferenceCode.FACE_VERIFY_LIVE).toBoolean()
      // Both preferences are read on every frame; toInt throws on non-numeric text.
      val workZone = getBySp(PreferenceCode.WORK_ZONE).toInt()
      if (faceVerifyLive) {
        // Top tier: each qualifying frame raises both counters. Once faceSuccessHighTag exceeds 2,
        // the full bitmap is queued, and the return skips the lower tier even on frames that don't
        // send.
        if (info.mConf > 0.98 && info.is_live()) {
          if (frame!!.width > 100 && (retCode < 11 || retCode > 17)) {
            faceSuccessTag += 1
            faceSuccessHighTag += 1
            if (faceSuccessHighTag > faceSuccessHighTagSize) {
              runOnMain {
                faceSuccessTag = 0
                faceSuccessHighTag = 0
                // In these work zones nothing is sent, but the counters are still reset.
                if (workZone == 26 || workZone == 34 || workZone == 23) {

                } else {
                  val argb = frame!!.argb
                  val face = FaceCropper.getFace(argb, info, frame!!.width)
                  sendFaceBitmap(face)
                }
              }
            }
            // Counters reset only inside the posted block, so frames handled before it runs can
            // keep incrementing.
            return
          }
        }
        // Lower tier in live mode: only faceSuccessTag rises, so the switch bitmap is sent on the
        // 5th consecutive frame.
        if (info.mConf > 0.97 && info.is_live()) {
          if (frame!!.width > 100 && (retCode < 11 || retCode > 17)) {
            faceSuccessTag += 1
            if (faceSuccessTag > faceLiveSuccessHighTagSize) {
              runOnMain {
                faceSuccessTag = 0
                if (workZone == 26 || workZone == 34 || workZone == 23) {

                } else {
                  val argb = frame!!.argb
                  val face = FaceCropper.getFace(argb, info, frame!!.width)
                  sendFaceSwitchBitmap(face)
                }
              }
            }
          } else {
            // A failing width or occlusion code (11–17) resets both counters, breaking the streak.
            faceSuccessTag = 0
            faceSuccessHighTag = 0
          }
        } else {
          faceSuccessTag = 0
          faceSuccessHighTag = 0
        }
      } else {
        // Non-live mode uses the same two tiers with lower confidence (0.97/0.95) and width (>80)
        // limits.
        if (info.mConf > 0.97) {
          if (frame!!.width > 80 && (retCode < 11 || retCode > 17)) {
            faceSuccessTag += 1
            faceSuccessHighTag += 1
            if (faceSuccessHighTag > faceSuccessHighTagSize) {
              runOnMain {
                faceSuccessTag = 0
                faceSuccessHighTag = 0
                if (workZone == 26 || workZone == 34 || workZone == 23) {

                } else {
                  val argb = frame!!.argb
                  val face = FaceCropper.getFace(argb, info, frame!!.width)
                  sendFaceBitmap(face)
                }
              }
            }
            return
          }
        }
        if (info.mConf > 0.95) {
          if (frame!!.width > 80 && (retCode < 11 || retCode > 17)) {
            faceSuccessTag += 1
            // Example: three frames at confidence 0.96 raise faceSuccessTag to 1, 2, 3; 3 > 2
            // sends the switch bitmap.
            if (faceSuccessTag > faceSuccessHighTagSize) {
              runOnMain {
                faceSuccessTag = 0
                if (workZone == 26 || workZone == 34 || workZone == 23) {

                } else {
                  val argb = frame!!.argb
                  val face = FaceCropper.getFace(argb, info, frame!!.width)
                  sendFaceSwitchBitmap(face)
                }
              }
            }
          } else {
            faceSuccessTag = 0
            faceSuccessHighTag = 0
          }
        } else {
          faceSuccessTag = 0
          faceSuccessHighTag = 0
        }
      }

    } else {
      // No face: the streak resets and the drawn rectangle is cleared.
      faceSuccessTag = 0
      faceSuccessHighTag = 0
      drawFaceRect(null)
    }
    // An empty but non-null array leaves mGoodDetect unchanged.
    if (infos == null) {
      mGoodDetect = false
    }
  }

  override fun onTrack(trackedModel : FaceFilter.TrackedModel) {
    // mGoodDetect is cleared before posting, so each good detection yields at most one
    // sendFaceResult.
    if (trackedModel.meetCriteria() && mGoodDetect) {
      mGoodDetect = false
      runOnMain {
        sendFaceResult(trackedModel)
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Stop failures are logged and swallowed so fragment teardown completes.
    try {
      mFaceDetectManager.stop()
    } catch (e : Exception) {
      LogUtils.tag("ogami").i(e)
    }
  }

  abstract fun drawFaceRect(rect : Rect?)

  /**
   * Called on the main thread, always with a non-null model from onTrack.
   */
  abstract fun sendFaceResult(trackedModel : FaceFilter.TrackedModel?)

  /**
   * Receives crops from the higher-confidence tier.
   */
  abstract fun sendFaceBitmap(bitmap : Bitmap?)

  /**
   * Receives crops from the lower-confidence tier.
   */
  abstract fun sendFaceSwitchBitmap(bitmap : Bitmap?)

  /**
   * Called on the UI thread, at most once per second for tips.
   */
  abstract fun setFaceMsg(tips : String?)

  abstract fun getLayoutId() : Int

  /**
   * Runs after the preview is added and before detection starts.
   */
  abstract fun initView()
}
