/*
 * Opens a USB depth camera through OpenNI, streams 640x480 color and depth frames on a background
 * thread, and runs each color frame through the face tracker to guide the user and hand cropped
 * face bitmaps to a subclass. Control flows from onActivityCreated requesting the device, to
 * onDeviceOpened configuring both streams, to startThread, whose loop passes each RGB frame
 * through baiduFaceVerification and process into onDetectFace. onDetectFace picks a tip string,
 * draws the face box, and by confidence and liveness calls sendFaceLiveBitmap or
 * sendFaceSwitchBitmap; onTrack also sends a crop when the filter's criteria and mGoodDetect both
 * hold. The flags mUploading, mGoodDetect and exit are shared between the capture thread and the
 * main thread, and mUploading set by onTrack pauses detection until startDetect clears it. onStop
 * must end the loop before streams and device are closed, and onStart reopens them.
 */
package com.evvemex.base.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat

import com.baidu.aip.FaceSDKManager
import com.baidu.aip.ImageFrame
import com.baidu.aip.face.FaceCropper
import com.baidu.aip.face.FaceDetectManager
import com.baidu.aip.face.FaceFilter
import com.baidu.aip.face.FaceProcessor
import com.baidu.aip.face.stat.Ast
import com.baidu.idl.facesdk.FaceInfo
import com.baidu.idl.facesdk.FaceSDK
import com.baidu.idl.facesdk.FaceTracker
import com.faceplatorm.R
import com.norlatix.common.async.runOnMain
import com.evtevia.quaroren.orbbeclib.obDepth2.HomeKeyListener
import com.quaroren.base.android.fragment.BaseFragment
import com.quaroren.base.manager.TypeCastManager

import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeoutException

import org.openni.Device
import org.openni.OpenNI
import org.openni.PixelFormat
import org.openni.SensorType
import org.openni.VideoStream
import org.openni.android.OpenNIHelper

/**
 * 百度人脸识别基础类
 */
abstract class BaseFaceOfflineFragment : BaseFragment(), OpenNIHelper.DeviceOpenListener,
    ActivityCompat.OnRequestPermissionsResultCallback, FaceFilter.OnTrackListener,
    FaceDetectManager.OnFaceDetectListener {

    var mRootView: ViewGroup? = null

    /**
     * When true, baiduFaceVerification drops frames before any conversion and onDetectFace returns
     * at once; stopDetect and onTrack set it, startDetect clears it.
     */
    var mUploading: Boolean = false

    abstract fun getLayoutId(): Int

    abstract fun initView()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(getLayoutId(), null) as ViewGroup
        return mRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        registerHomeListener()
        es = Executors.newSingleThreadExecutor()
        // The open result arrives later through onDeviceOpened or onDeviceOpenFailed; an exception
        // while creating the helper leaves the camera unopened but still lets
        // initFaceDetectManager run.
        try {
            mOpenNIHelper = OpenNIHelper(mContext)
            mOpenNIHelper!!.requestDeviceOpen(this)
        } catch (e: Exception) {

        }
        initFaceDetectManager()
    }

    /**
     *  初始化人脸识别
     */
    private fun initFaceDetectManager() {
        // Initializes the statistics singleton that process reports face hits to and onStop
        // flushes with immediatelyUpload.
        Ast.getInstance().init(mContext.applicationContext, "3.3.0.0", "facedetect")
        // Tracked results from the filter arrive in onTrack; process feeds the filter only when
        // detection returns 0.
        faceFilter.setOnTrackListener(this)
    }

    /**
     * 开始人脸识别
     */
    fun startDetect(){
        mUploading = false
    }

    /**
     * 停止人脸识别
     */
    fun stopDetect(){
        mUploading = true
    }

    /**
     * 监听Home键
     */
    private var mHomeListener: HomeKeyListener? = null

    /**
     * Watching starts here and stops in onDestroy through unRegisterHomeListener; both callbacks
     * do nothing.
     */
    private fun registerHomeListener() {
        mHomeListener = HomeKeyListener(mContext)
        mHomeListener!!.setOnHomePressedListener(object : HomeKeyListener.OnHomePressedListener {
            override fun onHomePressed() {

            }

            override fun onHomeLongPressed() {

            }
        })
        mHomeListener!!.startWatch()
    }

    private fun unRegisterHomeListener() {
        if (mHomeListener != null) {
            mHomeListener!!.stopWatch()
        }
    }

    /**
     * Initializes OpenNI and looks for an enumerated device whose USB product id matches the one
     * the helper opened; this.device is reset to null first so onDeviceOpened can return when
     * nothing matches.
     */
    private fun init(device: UsbDevice) {
        OpenNI.setLogAndroidOutput(false)
        OpenNI.setLogMinSeverity(0)
        OpenNI.initialize()
        val devices = OpenNI.enumerateDevices()
        // With no enumerated devices it returns before the reset, leaving this.device as it was;
        // onStart clears it before reopening.
        if (devices.size <= 0) {
            return
        }
        this.device = null
        for (d in devices) {
            if (d.usbProductId == device.productId) {
                this.device = Device.open()
                break
            }
        }
        if (this.device == null) {
        }
    }


    /**
     * onStop ended the capture and closed the device: coming back opens it again.
     */
    override fun onStart() {
        super.onStart()
        // exit is only set by onStop after capture had started, so a fragment whose camera never
        // opened does not request it again here.
        if (exit) {
            exit = false
            device = null
            mOpenNIHelper?.requestDeviceOpen(this)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        if (initOk) {
            // Setting exit ends the capture loop after its current wait of up to 2000 ms, and join
            // blocks until it finishes so the streams are not stopped while readFrame is running.
            exit = true
            if (thread != null) {
                try {
                    thread!!.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            if (depthStream != null) {
                depthStream!!.stop()
            }
            if (rgbStream != null) {
                rgbStream!!.stop()
            }
            if (device != null) {
                device!!.close()
            }
        }
        // The helper is shut down on every stop, whether or not capture started.
        if (mOpenNIHelper != null) {
            mOpenNIHelper!!.shutdown()
        }
        Ast.getInstance().immediatelyUpload()
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterHomeListener()
    }

    override fun onDeviceOpenFailed(msg: String) {
    }

    /**
     * init must leave a matching this.device, otherwise neither stream is created and no capture
     * thread starts.
     */
    override fun onDeviceOpened(device: UsbDevice) {
        init(device)
        if (this.device == null) return

        depthStream = VideoStream.create(this.device, SensorType.DEPTH)
        // Selects the 640x480 depth mode in 1 mm units; if several match, the last one wins, and
        // if none match the stream keeps its default mode.
        for (videoMode in depthStream!!.sensorInfo.supportedVideoModes) {
            val xRes = videoMode.resolutionX
            val yRes = videoMode.resolutionY
            if (xRes == mWidth && yRes == mHeight && videoMode.pixelFormat == PixelFormat.DEPTH_1_MM) {
                depthStream!!.videoMode = videoMode
            }
        }
        rgbStream = VideoStream.create(this.device, SensorType.COLOR)
        // Same selection for color in RGB888, which is the byte layout RGB2Bitmap converts later.
        for (videoMode in rgbStream!!.sensorInfo.supportedVideoModes) {
            val xRes = videoMode.resolutionX
            val yRes = videoMode.resolutionY
            if (xRes == mWidth && yRes == mHeight && videoMode.pixelFormat == PixelFormat.RGB888) {
                rgbStream!!.videoMode = videoMode
            }
        }
        startThread()
    }

    private var rgbStream: VideoStream? = null
    private var depthStream: VideoStream? = null

    /**
     * Lock taken only by the capture thread around each frame's read and detection.
     */
    private val sync = Any()
    fun startThread() {
        initOk = true
        thread = object : Thread() {
            override fun run() {
                val streams = ArrayList<VideoStream>()
                streams.add(depthStream!!)
                streams.add(rgbStream!!)
                depthStream!!.start()
                rgbStream!!.start()
                // Each pass waits up to 2000 ms for either stream; a timeout skips the frame and
                // rechecks exit.
                while (!exit) {
                    try {
                        OpenNI.waitForAnyStream(streams, 2000)
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        continue
                    }

                    synchronized(sync) {
                        // Hands the color stream to the subclass on the main thread with type 1.
                        runOnMain {
                            updateDepthGLView(rgbStream!!, 1)
                        }

                        // Copies the frame buffer into a heap array so the frame can be released
                        // before the slower conversion; a 640x480 RGB888 frame gives 921600 bytes.
                        val rgbFrame = rgbStream!!.readFrame()
                        val data0 = rgbFrame.data
                        val byteArray = ByteArray(data0.remaining())
                        data0[byteArray]
                        rgbFrame.release()
                        // Detection runs synchronously here, so a slow detect delays the next
                        // read.
                        baiduFaceVerification(byteArray, mWidth, mHeight)
                    }
                }
            }
        }
        thread!!.start()
    }

    /**
     * 百度人脸识别
     */
    private fun baiduFaceVerification(
        byteArray: ByteArray,
        width: Int,
        height: Int
    ) {
        if (mUploading) {
            return
        }
        // Packed RGB bytes become a Bitmap and then ARGB ints, the format process declares as
        // ImgType.ARGB; width and height come from mWidth and mHeight, not from the frame.
        val bitmap = TypeCastManager.RGB2Bitmap(byteArray, width, height)
        val intArray = TypeCastManager.bitmapToIntArray(bitmap)
        process(intArray, width, height)
    }

    private fun process(
        image: IntArray, width: Int,
        height: Int
    ) {
        // Raises the priority of the calling thread, which is the capture thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        val frame = ImageFrame(image, width, height)
        // Returns 0 when a face is ready for verification; other codes select the tips in
        // onDetectFace.
        val detectRet = FaceSDKManager.getInstance().getFaceTracker(mContext)
            .prepare_max_face_data_for_verify(
                frame.argb,
                frame.height,
                frame.width,
                FaceSDK.ImgType.ARGB.ordinal,
                FaceTracker.ActionType.RECOGNIZE.ordinal
            )
        // Tracked faces are read whatever the code, so onDetectFace must handle a null or empty
        // array.
        val infos = FaceSDKManager.getInstance().getFaceTracker(mContext).get_TrackedFaceInfo()
        if (detectRet == 0) {
            // Only a successful detection feeds the filter, so onTrack fires only from frames that
            // passed.
            faceFilter.filter(infos, frame)
            onDetectFace(detectRet, infos, frame)
        } else {
            onDetectFace(detectRet, infos, frame)
        }
        Ast.getInstance().faceHit("facelogin", 60 * 1000, infos)
        frame.release()
    }

    /**
     * Also called as the FaceDetectManager listener; returns early while paused or once the
     * activity is finishing or destroyed.
     */
    override fun onDetectFace(retCode: Int, infos: Array<FaceInfo>?, frame: ImageFrame?) {
        if (mUploading || activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
            return
        }
        //设备侧提示
        var strTips = ""
        when (retCode) {
            0 -> {
                if (!infos.isNullOrEmpty() && infos[0] != null) {


                    val info = infos[0]
                    var posePass = true
                    var faceSizePass = true
                    var reflectionPass = true
                    var faceYawPass = true
                    //过近过远
                    if (info != null && frame != null) {
                        // Face width is judged against frame width: with 640, widths of 576 or
                        // more ask to zoom out and 256 or less ask to zoom in.
                        if (info.mWidth >= frame.width * 0.9) {
                            strTips = resources.getString(R.string.device_detect_zoom_out)
                            faceSizePass = false
                        } else if (info.mWidth <= frame.width * 0.4) {
                            strTips = resources.getString(R.string.device_detect_zoom_in)
                            faceSizePass = false
                        }
                    } else {
                        faceSizePass = false
                    }
                    //低头抬头
                    if (info.headPose[0] >= 15) {
                        strTips = resources.getString(R.string.device_detect_head_up)
                        posePass = false
                    } else if (info.headPose[0] <= -15) {
                        strTips = resources.getString(R.string.device_detect_head_down)
                        posePass = false
                    }
                    //左右摇摆
                    if (info.headPose[1] >= 15) {
                        strTips = resources.getString(R.string.device_detect_head_left)
                        faceYawPass = false
                    } else if (info.headPose[1] <= -15) {
                        strTips = resources.getString(R.string.device_detect_head_right)
                        faceYawPass = false
                    }
                    // onTrack requires mGoodDetect, so a crop is sent only after a frame passed
                    // size, pitch and yaw.
                    if (posePass && faceSizePass && reflectionPass && faceYawPass) {
                        mGoodDetect = true
                    } else {
                        mGoodDetect = false
                    }
                }
            }
            1 -> strTips = resources.getString(R.string.device_detect_head_up)
            2 -> strTips = resources.getString(R.string.device_detect_head_down)
            3 -> strTips = resources.getString(R.string.device_detect_head_left)
            4 -> strTips = resources.getString(R.string.device_detect_head_right)
            5 -> strTips = resources.getString(R.string.device_detect_low_light)
            6 -> strTips = resources.getString(R.string.device_detect_face_in)
            7 -> strTips = resources.getString(R.string.device_detect_face_in)
            10 -> strTips = resources.getString(R.string.device_detect_keep)
            11 -> strTips = resources.getString(R.string.device_detect_occ_right_eye)
            12 -> strTips = resources.getString(R.string.device_detect_occ_left_eye)
            13 -> strTips = resources.getString(R.string.device_detect_occ_nose)
            14 -> strTips = resources.getString(R.string.device_detect_occ_mouth)
            15 -> strTips = resources.getString(R.string.device_detect_right_contour)
            16 -> strTips = resources.getString(R.string.device_detect_left_contour)
            17 -> strTips = resources.getString(R.string.device_detect_chin_contour)
            else -> strTips = "请查询未识别ID"
        }
        // Compares the tracker's face id with the previous one; with mCurFaceId starting at -1 the
        // first face counts as new.
        var isNewFace = true
        if (!infos.isNullOrEmpty() && infos[0] != null) {
            isNewFace = infos[0].face_id != mCurFaceId
            mCurFaceId = infos[0].face_id
        }
        // Tips are throttled to one per 1000 ms, while the success message is shown on every
        // qualifying frame.
        runOnMain {
            if (System.currentTimeMillis() - mLastTipsTime > 1000) {
                mLastTipsTime = System.currentTimeMillis()
                faceTipMessage(strTips)
            }
            if (mGoodDetect && retCode == 0) {
                faceTipMessage("识别成功")
            } else if (isNewFace) {
            }
        }


        // Clears the box when there is no face or detection is paused; mGoodDetect is reset only
        // for a null array, so an empty one keeps the previous verdict.
        if (infos == null || infos.isEmpty() || mUploading) {
            drawFaceRect(null)
            if (infos == null) {
                mGoodDetect = false
            }
            return
        }
        val info = infos[0]
        // getRectPoints fills four x,y pairs; indices 2,3 and 6,7 serve as opposite corners.
        val pts = IntArray(8)
        infos[0].getRectPoints(pts);
        val faceRect = Rect()
        faceRect.left = pts[2]
        faceRect.top = pts[3]
        faceRect.right = pts[6]
        faceRect.bottom = pts[7]
        // frame must be non-null from here on.
        drawFaceRect(getPreviewFaceRect(info, frame!!))

        // Codes 11 to 17, the occlusion and contour tips, never send a bitmap. Above 0.99
        // confidence a live face sends every frame, a non-live one sends after repeated hits, 0.95
        // to 0.99 sends a switch bitmap, and anything lower resets the count.
        if (info.mConf > 0.99 && info.is_live() && frame.width > 100 && (retCode < 11 || retCode > 17)) {
            runOnMain {
                val clip = frame.argb
                val bmp = FaceCropper.getFace(clip, info, frame.width)
                sendFaceLiveBitmap(bmp)
            }
        } else if (info.mConf > 0.99 && frame.width > 100 && (retCode < 11 || retCode > 17)) {
            runOnMain {
                // The count grows only when confidence differs from the last counted value, so
                // repeating one value never sends; the sixth distinct value sends and resets the
                // count to 0.
                if (successConf != info.mConf) {
                    successConf = info.mConf
                    successNumber += 1
                }
                if (successNumber > 5) {
                    successNumber = 0
                    val clip = frame.argb
                    val bmp = FaceCropper.getFace(clip, info, frame.width)
                    sendFaceLiveBitmap(bmp)
                }
            }
        } else if (info.mConf > 0.95 && frame.width > 100 && (retCode < 11 || retCode > 17)) {
            runOnMain {
                successNumber = 0
                val clip = frame.argb
                val bmp = FaceCropper.getFace(clip, info, frame.width)  //按原始大图裁剪人脸
                sendFaceSwitchBitmap(bmp)
            }
        } else {
            successNumber = 0
        }


    }

    /**
     * 计算人脸在预览中的矩形框
     */
    fun getPreviewFaceRect(faceInfo: FaceInfo, frame: ImageFrame): Rect {
        // Maps the tracker's box from frame pixels to the mGLViewWidth by mGLViewHeight preview,
        // positioning it from the face center. For a 640x480 frame, wr is 2.559 and hr 2.054; a
        // 200x200 face centered at (320,240) gives left 563, top 205 after the 20 percent upward
        // shift, right 1074 and bottom 615.
        val rect = Rect()
        val pts = IntArray(8)
        faceInfo.getRectPoints(pts);
        val l = pts[2]
        val t = pts[3]
        val r = pts[6]
        val b = pts[7]
        val previewWidth = mGLViewWidth
        val previewHeight = mGLViewHeight
        val wr = previewWidth.toFloat() * 1f / frame.width
        val hr = previewHeight.toFloat() * 1f / frame.height
        var faceW = r - l
        var faceH = b - t
        val previewLeft = ((faceInfo.mCenter_x - faceW / 2) * wr).toInt()
        val previewTop = ((faceInfo.mCenter_y - faceH / 2) * hr - faceH * 0.2 * hr).toInt()

        //限制在画面范围内
        rect.top = if (previewTop < 0) 0 else previewTop
        rect.left = if (previewLeft < 0) 0 else previewLeft
        faceW = (faceW * wr).toInt()
        faceH = (faceH * hr).toInt()
        rect.right = if (previewLeft + faceW > previewWidth) previewWidth else (previewLeft + faceW)
        rect.bottom = if (previewTop + faceH > previewHeight) previewHeight else (previewTop + faceH)
        return rect
    }

    /**
     * 人脸轨迹达标且检测合格时，裁剪人脸并回调给UI层
     *
     * @param trackedModel 轨迹后的人脸模型
     */
    override fun onTrack(trackedModel: FaceFilter.TrackedModel) {
        // Clearing mGoodDetect and setting mUploading sends at most one crop per pass; detection
        // resumes only after startDetect.
        if (trackedModel.meetCriteria() && mGoodDetect) {
            mGoodDetect = false
            mUploading = true
            runOnMain {
                val crop = trackedModel.cropFace()
                sendFaceLiveBitmap(crop)
            }
        }
    }

    abstract fun sendFaceResult(trackedModel: FaceFilter.TrackedModel)
    abstract fun sendFaceBitmap(bitmap: Bitmap)
    /**
     * Called on the main thread from onDetectFace and onTrack with a face cropped from the full
     * frame.
     */
    abstract fun sendFaceLiveBitmap(bitmap: Bitmap)
    /**
     * Receives crops only from the 0.95 to 0.99 confidence tier.
     */
    abstract fun sendFaceSwitchBitmap(bitmap: Bitmap)

    abstract fun clearFaceFrame()
    /**
     * A null rect means no face is shown.
     */
    abstract fun drawFaceRect(rect: Rect?)
    abstract fun faceQualifiedFrame(frame: Rect)
    /**
     * Called on the main thread with the throttled tips and the success message.
     */
    abstract fun faceTipMessage(message: String)
    abstract fun faceUnqualifiedFrame(frame: Rect)

    private fun asyncDetect(
        argb: IntArray, height: Int,
        width: Int
    ) {
        // Submits only while success is false and no earlier task is pending, so at most one task
        // sits on es at a time.
        if (!success && (future == null || future!!.isDone())) {
            future = es!!.submit(Runnable {
            })
        }
    }

    /**
     * Called on the main thread once per frame from the capture loop.
     */
    abstract fun updateDepthGLView(depthStream: VideoStream, type: Int)

    var successConf = 0f
    var successNumber = 0

    private var exit = false
    /**
     * Sizes used both to pick the stream modes and to interpret frame bytes, so they must match
     * the chosen modes.
     */
    private val mWidth = 640
    private val mHeight = 480
    private var device: Device? = null
    private var source: Int = 0
    private var success: Boolean = false
    private var thread: Thread? = null
    // Executors 线程池
    private var es: ExecutorService? = null
    private var future: Future<*>? = null
    private var initOk = false

    private val depthNeedPermission = 33

    internal var rectF = RectF()

    /**
     * Written from onDetectFace and read in onTrack; true only for the latest frame that passed
     * every check.
     */
    private var mGoodDetect: Boolean = false
    private var mCurFaceId: Int = -1
    private var mLastTipsTime: Long = 0

    private val mFaceDetectManager: FaceDetectManager by lazy {
        FaceDetectManager(activity as Context)
    }

    private var mOpenNIHelper: OpenNIHelper? = null

    /**
     * Preview size getPreviewFaceRect scales into; these fixed values are not measured from any
     * view.
     */
    private var mGLViewWidth = 1638
    private var mGLViewHeight = 986

    // 人脸预处理器
    private val preProcessors = ArrayList<FaceProcessor>()
    private val faceFilter = FaceFilter()
}
