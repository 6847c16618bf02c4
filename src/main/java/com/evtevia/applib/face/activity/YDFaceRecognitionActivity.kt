package com.evtevia.applib.face.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.baidu.aip.FaceStatusEnum
import com.baidu.aip.utils.Base64Utils
import com.evtevia.applib.R
import com.quaroren.base.event.FaceEvent

import org.greenrobot.eventbus.EventBus

class YDFaceRecognitionActivity : FaceLivenessActivity() {
    val resultIntent: Intent = Intent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleTV: TextView = findViewById<TextView>(R.id.tv_toolbar)
        titleTV.text = intent.getStringExtra("title")

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED, resultIntent)
            finish()

        }

    }

    override fun onLivenessCompletion(
        status: FaceStatusEnum?,
        message: String?,
        base64ImageMap: HashMap<String, String>?
    ) {
        // The base class handles the result before any event is posted here.
        super.onLivenessCompletion(status, message, base64ImageMap)
        if (status == FaceStatusEnum.OK) {
            try {

                // A null map throws and is reported as a timeout failure. A missing key gives the
                // string "null" instead of throwing.
                var headImg = base64ImageMap!!["bestImage0"].toString()

                // finish() only schedules closing, so the event on the next line is still posted.
                finish()
                EventBus.getDefault()
                    .post(FaceEvent(FaceEvent.FaceSuccessString, headImg, "人脸识别成功"))
            } catch (exp: Exception) {
                EventBus.getDefault()
                    .post(FaceEvent(FaceEvent.FaceFailure, "", "人脸识别采集超时"))
                finish()
            }
        }
        else if (status == FaceStatusEnum.Error_Timeout || status == FaceStatusEnum.Error_DetectTimeout) {
            EventBus.getDefault()
                .post(FaceEvent(FaceEvent.FaceFailure, "", "人脸识别采集超时"))
            finish()
        }
    }

    private fun base64ToBitmap(base64Data: String): Bitmap {
        val bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

}
