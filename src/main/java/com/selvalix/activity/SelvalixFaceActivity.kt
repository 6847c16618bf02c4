/*
 * Drives a USB colour camera through OpenNI and feeds its frames to a face SDK until a good live
 * face is captured, then posts the face crop on EventBus and finishes. onCreate and onRestart
 * start a processing HandlerThread and ask OpenNIHelper to open the device. onDeviceOpened opens
 * the OpenNI Device, selects a 640x480 RGB888 mode and starts a capture thread that renders each
 * frame, converts it to an ARGB int array and posts processRunnable to the processing thread.
 * process runs max-face tracking and hands the result code and faces to onDetectFace on the main
 * thread, which updates prompts and the face box and may capture. mUploading gates the pipeline,
 * and onStop uses exit to end the capture loop before closing the stream, device and helper.
 */
package com.selvalix.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import com.baidu.aip.FaceSDKManager
import com.baidu.aip.ImageFrame
import com.baidu.aip.face.FaceCropper
import com.baidu.aip.face.FaceFilter
import com.baidu.aip.face.stat.Ast
import com.baidu.idl.facesdk.FaceInfo
import com.baidu.idl.facesdk.FaceSDK
import com.baidu.idl.facesdk.FaceTracker
import com.faceplatorm.R
import com.norlatix.common.async.runOnMain
import com.selvalix.event.SelvalixEvent
import com.evtevia.quaroren.orbbeclib.view.OpenGLView
import com.quaroren.base.manager.TypeCastManager

import java.util.concurrent.TimeoutException

import org.greenrobot.eventbus.EventBus
import org.openni.Device
import org.openni.OpenNI
import org.openni.PixelFormat
import org.openni.SensorType
import org.openni.VideoStream
import org.openni.android.OpenNIHelper

/**
 * Selvalix 摄像头的人脸识别界面
 */
class SelvalixFaceActivity : Activity(), OpenNIHelper.DeviceOpenListener, FaceFilter.OnTrackListener {
    private var device: Device? = null
    private var rgbStream: VideoStream? = null
    /**
     * The same size is used to build the bitmap and ImageFrame from every frame buffer, so it has
     * to match the mode the stream actually delivers.
     */
    private val mWidth = 640
    private val mHeight = 480
    private var thread: Thread? = null
    private var processThread: HandlerThread? = null
    private var processHandler: Handler? = null
    private var mOpenNIHelper: OpenNIHelper? = null
    private val depthNeedPermission = 0x21
    /**
     * Set by startThread; onStop only stops the capture thread, stream and device when it is true.
     */
    private var initOk = false
    /**
     * Loop flag read by the capture thread on each pass; onStop sets it and onRestart clears it.
     */
    private var exit = false
    /**
     * Held around each frame's render, read and conversion on the capture thread; no other shown
     * code takes it.
     */
    private val sync = Object()
    var mContext: Context? = null
    private val faceFilter = FaceFilter()
    /**
     * face_id of the largest face in the last frame that had one, -1 until a face is seen; a frame
     * with no face leaves it unchanged.
     */
    private var mCurFaceId = -1
    var successNumber = 0//记录同一个人临时抓取画面成功的次数
    var successConf = 0f//上次记录的置信度，防止同一张图或者相似图连续计数
    /**
     * Set by onDetectFace only for result code 0 with size, pitch and yaw all in range; onTrack
     * requires it, and a capture or a null face array clears it.
     */
    private var mGoodDetect = false
    /**
     * While true, baiduFaceVerification and onDetectFace return at once, so frames are dropped;
     * stopDetect and onTrack set it, startDetect clears it.
     */
    var mUploading = false
    /**
     * Time of the last prompt shown, used to limit prompts to one per 1000 ms.
     */
    private var mLastTipsTime = 0L
    /**
     * Latest converted frame, overwritten by the capture thread and read by processRunnable, so a
     * run always processes the newest frame present at that moment.
     */
    private var mIntArray: IntArray? = null
    /**
     * Lazy lookups resolve on first access, which must come after setContentView in onCreate.
     */
    private val tv_face_prompt by lazy { findViewById<android.widget.TextView>(R.id.tv_face_prompt) }
    private val iv_face_rect by lazy { findViewById<View>(R.id.iv_face_rect) }
    private val ov_depth_view by lazy { findViewById<OpenGLView>(R.id.ov_depth_view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selvalix_face)
        mContext = this
        initView()
    }

    /**
     * Also called from onRestart, so each call builds a new HandlerThread and helper; the open
     * request is asynchronous and its result arrives in onDeviceOpened or onDeviceOpenFailed.
     */
    fun initView() {
        processThread = HandlerThread("process")
        processThread?.priority = Thread.MAX_PRIORITY
        // The thread must be started before its looper is read, otherwise looper is null and the
        // Handler cannot be built.
        processThread!!.start()
        processHandler = Handler(processThread!!.looper)

        mOpenNIHelper = OpenNIHelper(this)
        mOpenNIHelper?.requestDeviceOpen(this)

        initFaceDetectManager()
    }

    private fun initFaceDetectManager() {
        // Initialised before any frame is processed, since process calls faceHit and onStop calls
        // immediatelyUpload.
        Ast.getInstance().init(mContext!!.applicationContext, "3.3.0.0", "facedetect")
        // Registers this activity so FaceFilter reports filtered faces through onTrack.
        faceFilter.setOnTrackListener(this)
    }

    fun startDetect() {
        mUploading = false
    }

    fun stopDetect() {
        mUploading = true
    }

    /**
     * Initialises OpenNI, enumerates devices and opens a Device once an entry's usbProductId
     * equals the granted USB device's productId; with no devices or no match it shows a toast and
     * leaves device null, which onDeviceOpened checks.
     */
    private fun init(aDevice: UsbDevice) {
        OpenNI.setLogAndroidOutput(false)
        OpenNI.setLogMinSeverity(0)
        OpenNI.initialize()

        val devices = OpenNI.enumerateDevices()
        if (devices.size <= 0) {
            Toast.makeText(this, " openni enumerateDevices 0 devices", Toast.LENGTH_LONG).show()
            return
        }
        // Cleared first so a Device left over from an earlier session cannot pass the null check
        // below.
        device = null
        for (i in devices.indices) {
            val info = devices[i]
            if (info.usbProductId == aDevice.productId) {
                device = Device.open()
                break
            }
        }
        if (device == null) {
            Toast.makeText(this, " openni open devices failed: " + aDevice.deviceName, Toast.LENGTH_LONG).show()
            return
        }
    }

    /**
     * exit is set and the thread joined before the stream is stopped and the device closed, so the
     * loop never reads from a stopped stream.
     */
    override fun onStop() {
        super.onStop()
        if (initOk) {
            exit = true
            if (thread != null) {
                try {
                    // The loop rechecks exit only after waitForAnyStream returns or times out, so
                    // this join can block the main thread for up to about 2000 ms plus one frame.
                    thread!!.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }

            if (rgbStream != null)
                rgbStream!!.stop()

            if (device != null)
                device!!.close()
        }

        if (mOpenNIHelper != null)
            mOpenNIHelper!!.shutdown()

        if (processThread != null) {
            // HandlerThread.quit drops any queued processRunnable; the field is nulled so initView
            // creates a fresh thread on restart.
            processThread!!.quit()
            processThread = null
        }

        Ast.getInstance().immediatelyUpload()//关闭界面后立即上传

    }

    /**
     * onStop tore down the capture thread, the processing thread and the helper and closed the
     * device: coming back sets them up again.
     */
    override fun onRestart() {
        super.onRestart()
        // exit must be false before startThread runs again, otherwise the new capture loop would
        // end on its first check.
        exit = false
        device = null
        initView()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * init returns silently on failure, so this.device is checked before creating the stream; if
     * several modes match, the last one wins, and if none match the stream keeps its current mode.
     */
    override fun onDeviceOpened(device: UsbDevice) {
        init(device)
        if (this.device == null) return
        rgbStream = VideoStream.create(this.device, SensorType.COLOR)

        val videoModes = rgbStream!!.sensorInfo.supportedVideoModes

        for (videoMode in videoModes) {
            val resolutionX = videoMode.resolutionX
            val resolutionY = videoMode.resolutionY

            if (resolutionX == mWidth && resolutionY == mHeight) {
                val format = videoMode.pixelFormat
                if (format === PixelFormat.RGB888)
                    rgbStream!!.videoMode = videoMode
            }
        }

        startThread()
    }

    override fun onDeviceOpenFailed(msg: String) {
        // The dialog's only button finishes the activity.
        showAlertAndExit("Open Device failed: $msg")
    }

    internal fun startThread() {
        // Set before the thread starts so onStop knows the stream and device need tearing down.
        initOk = true
        thread = object : Thread() {
            override fun run() {
                val streams = ArrayList<VideoStream>()
                val rgbWaitIndex = 1
                streams.add(rgbStream!!)

                rgbStream!!.start()
                while (!exit) {
                    try {
                        // Throws TimeoutException when no frame arrives within 2000 ms; the loop
                        // skips to its next pass and rechecks exit.
                        OpenNI.waitForAnyStream(streams, 2000)
                    } catch (e1: TimeoutException) {
                        e1.printStackTrace()
                        continue
                    }

                    synchronized(sync) {
                        val rgbView = findViewById<OpenGLView>(R.id.ov_depth_view)
                        rgbView.update(rgbStream, rgbWaitIndex)

                        // The bytes are copied into a new array before release because the buffer
                        // belongs to the frame reference.
                        val ref = rgbStream!!.readFrame()
                        val data = ref.data
                        val array = ByteArray(data.remaining())
                        data.get(array)
                        ref.release()

                        // Conversion to an int array runs here on the capture thread; only the
                        // array is handed to the processing thread.
                        baiduFaceVerification(array, mWidth, mHeight)

                    }
                }
            }
        }
        thread!!.start()
    }

    private fun showAlertAndExit(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setNeutralButton("OK", DialogInterface.OnClickListener { dialog, which -> finish() })
        builder.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //人脸消息提示
    fun faceTipMessage(message: String) {
        if (message == "识别成功") {
            tv_face_prompt.visibility = View.INVISIBLE
        } else {
            tv_face_prompt.visibility = View.VISIBLE
            tv_face_prompt.text =message
            tv_face_prompt.bringToFront()
        }
    }

    /**
     * stopDetect comes first so frames still arriving are dropped before the event is posted with
     * the captured bitmap.
     */
    fun sendFaceLiveBitmap(bitmap: Bitmap) {
        stopDetect()
        finish()
        tv_face_prompt.visibility = View.INVISIBLE
        iv_face_rect.visibility = View.GONE
        EventBus.getDefault().post(SelvalixEvent(SelvalixEvent.SelvalixSuccess, bitmap))
    }

    /**
     * 显示并定位人脸框，传入 null 时隐藏
     */
    fun drawFaceRect(rect: Rect?) {
        // Callable from any thread because the view changes are posted to the main thread.
        runOnMain {
            if (rect != null) {
                iv_face_rect.visibility = View.VISIBLE
                iv_face_rect.layoutParams = getFaceRectLayoutParams(rect)
            } else {
                iv_face_rect.visibility = View.GONE
            }
        }
    }

    //百度人脸操作  需要实时返回一个int[] 数组
    private fun baiduFaceVerification(byteArray: ByteArray, showWidth : Int, showHeight: Int) {
        if (mUploading) return
        var bitmap = TypeCastManager.RGB2Bitmap(byteArray, showWidth, showHeight)

        mIntArray = TypeCastManager.bitmapToIntArray(bitmap)
        // Removing before posting keeps at most one pending run, so frames that arrive faster than
        // processing are skipped; three frames during one process call lead to one run, on the
        // third.
        processHandler!!.removeCallbacks(processRunnable)
        processHandler!!.post(processRunnable)
    }

    private val processRunnable = Runnable {
        mIntArray?.let {
            process(mIntArray!!,mWidth, mHeight)
        }
    }
    /**
     * get_TrackedFaceInfo reads the faces from the prepare call just made, so the two calls must
     * stay in this order; FaceFilter sees the faces only when ret is 0.
     */
    private fun process(argb: IntArray, width: Int, height: Int) {
        var imageFrame = ImageFrame(argb, width, height)
        // The SDK call takes height before width, as passed here.
        val ret = FaceSDKManager.getInstance().getFaceTracker(mContext).prepare_max_face_data_for_verify(
            imageFrame.argb, imageFrame.height, imageFrame.width, FaceSDK.ImgType.ARGB.ordinal,
            FaceTracker.ActionType.RECOGNIZE.ordinal
        )
        val maxFaces = FaceSDKManager.getInstance().getFaceTracker(mContext).get_TrackedFaceInfo()
        if (0 == ret) {
            faceFilter.filter(maxFaces, imageFrame)
        }
        runOnMain {
            onDetectFace(ret, maxFaces, imageFrame)
        }
        Ast.getInstance().faceHit("facelogin", 60 * 1000, maxFaces)
        imageFrame.release()
    }

    //人脸检测结果处理
    fun onDetectFace(retCode: Int, infos: Array<FaceInfo>?, frame: ImageFrame?) {
        if (mUploading) return
        var str = ""
        // Codes other than 0 only choose a prompt string; any code not listed gets the fallback
        // text.
        when (retCode) {
            5 -> {
                str = resources.getString(R.string.device_detect_low_light)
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
            10 -> {
                str = resources.getString(R.string.device_detect_keep)
            }
            0 -> {
                var isSizeOk = false
                var isPitchOk = false
                var isYawOk = false
                if (!infos.isNullOrEmpty() && infos[0] != null) {
                    val maxFace: FaceInfo? = infos[0]
                    isSizeOk = maxFace?.run {
                        if (maxFace != null && frame != null) {
                            // With a 640-wide frame, a face at least 576 wide asks to zoom out,
                            // one at most 256 wide asks to zoom in, and widths in between pass.
                            if (maxFace.mWidth >= frame.width * 0.9) {
                                str = resources.getString(R.string.device_detect_zoom_out)
                                return@run false
                            } else if (maxFace.mWidth <= frame.width * 0.4) {
                                str = resources.getString(R.string.device_detect_zoom_in)
                                return@run false
                            } else {
                                return@run true
                            }
                        } else {
                            return@run false
                        }
                    } ?: false

                    // Size, pitch and yaw are checked in that order and each failure overwrites
                    // str, so the last failing check sets the prompt; a face too small with the
                    // head up shows the head-up text.
                    isPitchOk = if (infos[0].headPose[0] >= 15) {
                        str = resources.getString(R.string.device_detect_head_up)
                        false
                    } else if (infos[0].headPose[0] <= -15) {
                        str = resources.getString(R.string.device_detect_head_down)
                        false
                    } else {
                        true
                    }

                    isYawOk = if (infos[0].headPose[1] >= 15) {
                        str = resources.getString(R.string.device_detect_head_left)
                        false
                    } else if (infos[0].headPose[1] <= -15) {
                        str = resources.getString(R.string.device_detect_head_right)
                        false
                    } else {
                        true
                    }

                    if (isSizeOk && isPitchOk && isYawOk) {
                        mGoodDetect = true
                    } else {
                        mGoodDetect = false
                    }
                }
            }
            1 -> {
                str = resources.getString(R.string.device_detect_head_up)
            }
            2 -> {
                str = resources.getString(R.string.device_detect_head_down)
            }
            3 -> {
                str = resources.getString(R.string.device_detect_head_left)
            }
            4 -> {
                str = resources.getString(R.string.device_detect_head_right)
            }
            6 -> {
                str = resources.getString(R.string.device_detect_face_in)
            }
            7 -> {
                str = resources.getString(R.string.device_detect_face_in)
            }
            else -> {
                str = "请查询未识别ID"
            }
        }

        var isChangeFace = true
        if (!infos.isNullOrEmpty() && infos[0] != null) {
            if (mCurFaceId == infos[0].face_id) {
                isChangeFace = false
            } else {
                isChangeFace = true
            }
            mCurFaceId = infos[0].face_id
        }

        runOnMain {
            // Ordinary prompts show at most once per 1000 ms, while the success text below is
            // applied on every good frame regardless of the timer.
            if (System.currentTimeMillis() - mLastTipsTime > 1000) {
                mLastTipsTime = System.currentTimeMillis()
                faceTipMessage(str)
            }
            if (mGoodDetect && retCode == 0) {
                faceTipMessage("识别成功")
            } else if (isChangeFace) {
            }
        }

        // Three tiers share the conditions of frame width over 100 and result code 0, 5 or 10;
        // they differ in confidence and liveness.
        if (infos != null && infos.isNotEmpty() && !mUploading) {
            val maxFace = infos[0]
            drawFaceRect(getPreviewFaceRect(maxFace, frame!!))

            // Confidence above 0.99 with a live face captures at once.
            if (maxFace.mConf > 0.99 && maxFace.is_live() && frame!!.width > 100 && (retCode == 0 || retCode == 5 || retCode == 10)) {
                runOnMain {
                    //抓拍并发送
                    val bitmap = FaceCropper.getFace(frame.getArgb(), maxFace, frame.getWidth())
                    sendFaceLiveBitmap(bitmap)
                }

            } else if (maxFace.mConf > 0.99 && frame!!.width > 100 && (retCode == 0 || retCode == 5 || retCode == 10)) {
                //置信度变化累计超过 10 次后抓拍
                runOnMain {
                    // Only a confidence value different from the last counted one adds to the
                    // count, so repeated identical frames do not accumulate.
                    if (successConf != maxFace.mConf) {
                        faceTipMessage("识别中")
                        successConf = maxFace.mConf
                        successNumber++
                    }

                    // The count must exceed 10, so capture happens on the eleventh distinct
                    // high-confidence value, after which the counter restarts at 0.
                    if (successNumber > 10) {
                        successNumber = 0
                        //抓拍并发送
                        val bitmap = FaceCropper.getFace(frame.getArgb(), maxFace, frame.getWidth())
                        sendFaceLiveBitmap(bitmap)
                    }
                }

            } else if (maxFace.mConf > 0.95 && frame!!.width > 100 && (retCode == 0 || retCode == 5 || retCode == 10)) {
                // Confidence between 0.95 and 0.99 resets the count without capturing; every other
                // case resets it too.
                runOnMain {
                    successNumber = 0
                }
            } else {
                successNumber = 0
            }
        } else {
            // No face hides the box.
            drawFaceRect(null)
        }
        // Only a null array clears mGoodDetect; an empty array keeps its previous value.
        if (null == infos) {
            mGoodDetect = false
        }
    }

    /**
     * points[2],[3] and points[6],[7] serve as the top-left and bottom-right corners. The box is
     * scaled from frame to view size, raised by 20% of its height, clamped to the view, then
     * tripled to the right and down only. Example: frame 640x480, view 1280x960, scale 2, centre x
     * 320, box width 100: left = (320-50)*2 = 540, right = 540+200 = 740, width 200*3 = 600,
     * right = 1140.
     */
    fun getPreviewFaceRect(faceInfo: FaceInfo, frame: ImageFrame): Rect {
        var faceRect = Rect()
        val points = IntArray(8)
        faceInfo.getRectPoints(points)
        val left = points[2]
        val top = points[3]
        val right = points[6]
        val bottom = points[7]
        val showWidth = ov_depth_view.width
        val showHeight = ov_depth_view.height
        // Scaling is per axis; a view not yet laid out has width 0, giving a scale of 0 and a box
        // collapsed at the origin.
        val scaleW = 1.0f * showWidth / frame.getWidth()
        val scaleH = 1.0f * showHeight / frame.getHeight()
        var croppedFace_left = ((faceInfo.mCenter_x - (right - left) / 2) * scaleW).toInt()
        var croppedFace_top = ((faceInfo.mCenter_y - (bottom - top) / 2) * scaleH - (bottom - top) * 0.2 * scaleH).toInt()

        var croppedFace_right = (croppedFace_left + (right - left) * scaleW).toInt()
        var croppedFace_bottom = (croppedFace_top + (bottom - top) * scaleH).toInt()
        croppedFace_top = if (croppedFace_top < 0) 0 else croppedFace_top
        croppedFace_left = if (croppedFace_left < 0) 0 else croppedFace_left
        croppedFace_right = if (croppedFace_right > showWidth) showWidth else croppedFace_right
        croppedFace_bottom = if (croppedFace_bottom > showHeight) showHeight else croppedFace_bottom

        //人脸框放大三倍
        var croppedFace_w = (croppedFace_right - croppedFace_left) * 3.0
        var croppedFace_h = (croppedFace_bottom - croppedFace_top) * 3.0
        croppedFace_right = croppedFace_left + croppedFace_w.toInt()
        croppedFace_bottom = croppedFace_top + croppedFace_h.toInt()

        faceRect.top = croppedFace_top
        faceRect.left = croppedFace_left
        faceRect.right = croppedFace_right
        faceRect.bottom = croppedFace_bottom
        return faceRect

    }

    /**
     * Size comes from the rect's width and height and position from left and top margins; the
     * returned FrameLayout params assume the box view sits in a FrameLayout.
     */
    private fun getFaceRectLayoutParams(faceRect: Rect): FrameLayout.LayoutParams {
        val mImageView = iv_face_rect
        val faceWidth = faceRect.right - faceRect.left
        val faceHeight = faceRect.bottom - faceRect.top
        mImageView.layoutParams = ViewGroup.LayoutParams(faceWidth, faceHeight)
        val layoutparams = mImageView.layoutParams
        val marginparams = ViewGroup.MarginLayoutParams(layoutparams)

        marginparams.leftMargin = faceRect.left
        marginparams.topMargin = faceRect.top
        return FrameLayout.LayoutParams(marginparams)
    }

    override fun onTrack(trackedModel: FaceFilter.TrackedModel) {
        // Captures only when the tracked model meets its criteria and the latest onDetectFace
        // judged the face good; the flags change before the crop is posted so later frames are
        // dropped at once.
        if (trackedModel.meetCriteria() && mGoodDetect) {
            mGoodDetect = false
            mUploading = true
            runOnMain {
                val faceBitmap = trackedModel.cropFace()
                sendFaceLiveBitmap(faceBitmap)
            }
        }
    }

}
