/*
 * Turns a face-detector return code into a prompt string from the app resources, telling the user
 * how to adjust their face. Codes 1 to 17 pick a fixed prompt; 6 and 7 share one, and any unlisted
 * code gets a fixed fallback text. Code 0 means a face was found. The first face is then checked
 * for distance, using face width against frame width, and for the two head-pose angles. Only code
 * 0 with a face present calls job: true when every check passes, otherwise false. Each failing
 * check overwrites msg, so a yaw prompt wins over a pitch prompt, and pitch wins over distance.
 */
package com.evvemex.base.ex

import android.app.Activity

import com.baidu.aip.ImageFrame
import com.baidu.idl.facesdk.FaceInfo
import com.faceplatorm.R

/**
 * 根据人脸检测返回码生成提示文案；返回码为0时通过job回调当前人脸是否可用
 */
fun Activity.getFaceMsg(retCode: Int, infos: Array<FaceInfo>?, frame: ImageFrame?,job: (Boolean) -> Unit):String{
    // For code 0 with every check passing, this empty string is what comes back with job(true).
    var msg = ""
    when (retCode) {
        1 ->// 角度有问题，调整角度
            msg = resources.getString(R.string.device_detect_head_up)
        2 ->// 角度有问题，调整角度
            msg = resources.getString(R.string.device_detect_head_down)
        3 ->// 角度有问题，调整角度
            msg = resources.getString(R.string.device_detect_head_left)
        4 ->// 角度有问题，调整角度
            msg = resources.getString(R.string.device_detect_head_right)
        5 ->
            msg = resources.getString(R.string.device_detect_low_light)
        6 ->
            msg = resources.getString(R.string.device_detect_face_in)
        7 ->
            msg = resources.getString(R.string.device_detect_face_in)
        10 ->
            msg = resources.getString(R.string.device_detect_keep)
        11 ->
            msg = resources.getString(R.string.device_detect_occ_right_eye)
        12 ->
            msg = resources.getString(R.string.device_detect_occ_left_eye)
        13 ->
            msg = resources.getString(R.string.device_detect_occ_nose)
        14 ->
            msg = resources.getString(R.string.device_detect_occ_mouth)
        15 ->
            msg = resources.getString(R.string.device_detect_right_contour)
        16 ->
            msg = resources.getString(R.string.device_detect_left_contour)
        17 ->
            msg = resources.getString(R.string.device_detect_chin_contour)
        0 -> {
            // 是否是远、近，
            // 根据人脸的大小调整位置
            if (!infos.isNullOrEmpty() && infos[0] != null) {
                val faceInfo = infos[0]
                var isDistanceOk = true
                if (faceInfo != null && frame != null) {
                    // Example: a frame 640 wide gives limits of 576 and 256. A face 600 wide asks
                    // the user to move back, 200 asks them to come closer, and 400 passes. With no
                    // frame, distance counts as fine.
                    if (faceInfo.mWidth >= 0.9 * frame.width) {
                        // 人脸框宽不小于图像宽0.9倍，提示靠远点
                        msg = resources.getString(R.string.device_detect_zoom_out)
                        isDistanceOk = false
                    } else if (faceInfo.mWidth <= 0.4 * frame.width) {
                        // 人脸框宽小于图像宽0.4倍，提示靠近点
                        msg = resources.getString(R.string.device_detect_zoom_in)
                        isDistanceOk = false
                    }
                }
                // 上、下、左、右 是否有角度
                var isPitchOk = true
                // Index 0 drives the up/down prompts with inclusive ±15 limits. For example, 20
                // sets the head-up prompt and replaces any distance prompt set above.
                if (faceInfo.headPose[0] >= 15) {
                    // 上
                    msg = resources.getString(R.string.device_detect_head_up)
                    isPitchOk = false
                } else if (faceInfo.headPose[0] <= -15) {
                    // 下
                    msg = resources.getString(R.string.device_detect_head_down)
                    isPitchOk = false
                }

                var isYawOk = true
                // Index 1 is checked last, so its left/right prompt overrides both earlier ones.
                if (faceInfo.headPose[1] >= 15) {
                    msg = resources.getString(R.string.device_detect_head_left)
                    isYawOk = false
                } else if (faceInfo.headPose[1] <= -15) {
                    msg = resources.getString(R.string.device_detect_head_right)
                    isYawOk = false
                }
                // All three checks must hold, so a single failure sends false.
                val isNextFaceDetect = isDistanceOk && isPitchOk && isYawOk
                if (isNextFaceDetect) {
                    job(true)
                } else {
                    job(false)
                }
                return msg
            }
            return msg
        }
        else -> msg = "请查询未识别ID"
    }
    return msg

}
