/*
 * Runs a face capture screen on top of the base face activity. It configures the face tracker,
 * shows the tips the tracker sends, and turns a tracked face into an event. When a result arrives,
 * the cropped face is saved to a fixed file in the package directory and read back to check that
 * it is not empty. A success or failure event is then posted on the EventBus before the screen
 * closes. Only the toolbar back button sets an activity result.
 */
package com.evtevia.applib.face.activity

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.apkfuns.logutils.LogUtils
import com.baidu.aip.FaceConfig
import com.baidu.aip.FaceSDKManager
import com.baidu.aip.LivenessTypeEnum
import com.baidu.aip.face.FaceFilter
import com.baidu.aip.face.PreviewView
import com.baidu.aip.face.TexturePreviewView
import com.evvemex.base.activity.BaseFaceActivity
import com.norlatix.common.image.ImageSaveUtil
import com.evtevia.applib.R
import com.quaroren.base.event.FaceEvent
import com.quaroren.base.helper.extended.getPackageFilePath

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

import org.greenrobot.eventbus.EventBus

class FaceRegisterActivity : BaseFaceActivity() {

    /**
     * Stays empty and is returned with RESULT_CANCELED when the user leaves through the toolbar.
     */
    val resultIntent: Intent = Intent()

    var livenessList: MutableList<LivenessTypeEnum> = ArrayList()

    override fun getLayoutID(): Int {
        return R.layout.activity_face_register
    }

    override fun getPreviewView(): PreviewView {
        return findViewById<TexturePreviewView>(R.id.preview_view)
    }

    /**
     * Shows the "title" extra in the toolbar and applies the tracker settings before wiring the
     * back button.
     */
    override fun initView() {
        val titleTV: TextView = findViewById<TextView>(R.id.tv_toolbar)
        titleTV.text = intent.getStringExtra("title")
        livenessList.add(LivenessTypeEnum.Mouth)
        init()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED, resultIntent)
            finish()
        }
    }

    /**
     * Sets a minimum face size of 200 and angle limits of 15 on all three axes, and turns the
     * quality and liveness checks on. Every setting goes to the tracker from the shared SDK
     * instance.
     */
    private fun init() {
        val mFaceDetector = FaceSDKManager.getInstance()
        mFaceDetector.getFaceTracker(this).set_min_face_size(200)
        FaceSDKManager.getInstance().getFaceTracker(this).set_isCheckQuality(true)
        FaceSDKManager.getInstance().getFaceTracker(this).set_eulur_angle_thr(15, 15, 15)
        FaceSDKManager.getInstance().getFaceTracker(this).set_isVerifyLive(true)

        FaceSDKManager.getInstance().getFaceTracker(this).set_notFace_thr(0.2f)
        FaceSDKManager.getInstance().getFaceTracker(this).set_occlu_thr(0.1f)
        val faceConfig: FaceConfig = FaceSDKManager.getInstance().getFaceConfig()
        // Random liveness is turned on with a count of 1. The changed config is handed back to the
        // SDK by setFaceConfig below.
        faceConfig.isLivenessRandom = true
        faceConfig.livenessRandomCount = 1

        FaceSDKManager.getInstance().setFaceConfig(faceConfig, this)
    }


    override fun setFaceMsg(str: String) {
        val mTipsTextView = findViewById<TextView>(R.id.name_text_view)
        mTipsTextView.setText(str)
    }

    override fun sendFaceResult(trackedModel: FaceFilter.TrackedModel) {
        // Every capture uses this same path. The file is read back only when this capture cropped a
        // face, so a missing crop does not report the file of an earlier capture.
        val filePath = getPackageFilePath() + "head_tmp.jpg"
        val headTmp = trackedModel.cropFace()
        if (headTmp != null) {
            Log.d("save", "save bmp")
            ImageSaveUtil.saveCameraBitmap(this, headTmp, filePath)
        }
        // The path is reloaded through ImageSaveUtil and the File is built from that result, while
        // the events below report filePath.
        val head = ImageSaveUtil.loadCameraBitmapPath(this, filePath)
        val faceFile: File = File(head)
        var fileSize = 0
        if (headTmp != null && faceFile.exists()) {
            // Read the whole file so that an unreadable capture counts as empty
            try {
                val file = RandomAccessFile(faceFile, "r")
                try {
                    val length = file.length()
                    fileSize = length.toInt()
                    // Example: a 3,000,000,000-byte file becomes -1,294,967,296 as an Int. The
                    // comparison fails, and the catch below sets the size to 0.
                    if (fileSize.toLong() != length) {
                        throw IOException("File size >= 2 GB")
                    }
                    file.readFully(ByteArray(fileSize))
                } finally {
                    file.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // Any read error, including the size check above, falls back to 0, so the failure
                // event is sent.
                fileSize = 0
            }
            if (fileSize <= 0) {
                Log.d("fileSize", "file size >=-99")
            }
        }
        // Success needs a new crop and an existing file that reads fully with a size above zero. A
        // missing crop or file leaves the size at 0.
        if (fileSize > 0) {
            EventBus.getDefault()
                .post(FaceEvent(FaceEvent.faceSuccess, filePath, "人脸识别成功"))
        } else {
            EventBus.getDefault().post(FaceEvent(FaceEvent.faceFailure, "", "人脸识别识别"))
        }
        LogUtils.tag("ogami").i("sendFaceResult")
        // The outcome reaches listeners only through the EventBus. No activity result is set on
        // this path.
        finish()
    }

}
