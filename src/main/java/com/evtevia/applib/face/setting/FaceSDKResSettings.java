/*
 * Registers the app's own sound clips and tip strings with the face SDK's global FaceEnvironment,
 * one resource per detection or liveness status. The method keeps no state of its own, because
 * every mapping is stored in FaceEnvironment. It therefore belongs before any face detection that
 * should use these app resources.
 */
package com.evtevia.applib.face.setting;

import com.baidu.aip.FaceEnvironment;
import com.baidu.aip.FaceStatusEnum;
import com.evtevia.applib.R;

public class FaceSDKResSettings {
    public static void initializeResId() {
        // Sounds come in shared pairs: no-face and face-out-of-frame both play detect_face_in, and
        // Liveness_OK and OK both play face_good.
        FaceEnvironment.setSoundId(FaceStatusEnum.Detect_NoFace, R.raw.detect_face_in);
        FaceEnvironment.setSoundId(FaceStatusEnum.Detect_FacePointOut, R.raw.detect_face_in);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_Eye, R.raw.liveness_eye);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_Mouth, R.raw.liveness_mouth);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_HeadUp, R.raw.liveness_head_up);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_HeadDown, R.raw.liveness_head_down);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_HeadLeft, R.raw.liveness_head_left);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_HeadRight, R.raw.liveness_head_right);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_HeadLeftRight, R.raw.liveness_head_left_right);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_OK, R.raw.face_good);
        FaceEnvironment.setSoundId(FaceStatusEnum.OK, R.raw.face_good);

        // Framing tips; all seven occlusion statuses (both eyes, nose, mouth, both contours, chin)
        // map to the single app_detect_occ_face string.
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_NoFace, R.string.app_detect_no_face);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_FacePointOut, R.string.app_detect_face_in);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_PoorIllumintion, R.string.app_detect_low_light);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_ImageBlured, R.string.app_detect_keep);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_OccLeftEye, R.string.app_detect_occ_face);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_OccRightEye, R.string.app_detect_occ_face);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_OccNose, R.string.app_detect_occ_face);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_OccMouth, R.string.app_detect_occ_face);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_OccLeftContour, R.string.app_detect_occ_face);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_OccRightContour, R.string.app_detect_occ_face);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_OccChin, R.string.app_detect_occ_face);
        // Each pitch status maps to the string for the opposite direction: the up range gives
        // head_down, down gives head_up, left gives head_right and right gives head_left.
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_PitchOutOfUpMaxRange, R.string.app_detect_head_down);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_PitchOutOfDownMaxRange, R.string.app_detect_head_up);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_PitchOutOfLeftMaxRange, R.string.app_detect_head_right);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_PitchOutOfRightMaxRange, R.string.app_detect_head_left);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_FaceZoomIn, R.string.app_detect_zoom_in);
        FaceEnvironment.setTipsId(FaceStatusEnum.Detect_FaceZoomOut, R.string.app_detect_zoom_out);

        // Liveness action tips follow the same statuses as the sound table above, and Liveness_OK
        // and OK again share one string.
        FaceEnvironment.setTipsId(FaceStatusEnum.Liveness_Eye, R.string.app_liveness_eye);
        FaceEnvironment.setTipsId(FaceStatusEnum.Liveness_Mouth, R.string.app_liveness_mouth);
        FaceEnvironment.setTipsId(FaceStatusEnum.Liveness_HeadUp, R.string.app_liveness_head_up);
        FaceEnvironment.setTipsId(FaceStatusEnum.Liveness_HeadDown, R.string.app_liveness_head_down);
        FaceEnvironment.setTipsId(FaceStatusEnum.Liveness_HeadLeft, R.string.app_liveness_head_left);
        FaceEnvironment.setTipsId(FaceStatusEnum.Liveness_HeadRight, R.string.app_liveness_head_right);
        FaceEnvironment.setTipsId(FaceStatusEnum.Liveness_HeadLeftRight, R.string.app_liveness_head_left_right);
        FaceEnvironment.setTipsId(FaceStatusEnum.Liveness_OK, R.string.app_liveness_good);
        FaceEnvironment.setTipsId(FaceStatusEnum.OK, R.string.app_liveness_good);
        // This general timeout and the two specific timeouts below all use app_detect_timeout, so
        // the user sees the same text for all three.
        FaceEnvironment.setTipsId(FaceStatusEnum.Error_Timeout, R.string.app_detect_timeout);

        // 动作超时使用的检测超时UI提示
        FaceEnvironment.setTipsId(FaceStatusEnum.Error_DetectTimeout, R.string.app_detect_timeout);
        FaceEnvironment.setTipsId(FaceStatusEnum.Error_LivenessTimeout, R.string.app_detect_timeout);
    }
}
