/* Stand-in for the unserved Baidu face SDK: the detection and liveness states the face screens give tips and sounds for. */
package com.baidu.aip;

public enum FaceStatusEnum {
    OK,
    Detect_NoFace,
    Detect_FacePointOut,
    Detect_PoorIllumintion,
    Detect_ImageBlured,
    Detect_OccLeftEye,
    Detect_OccRightEye,
    Detect_OccNose,
    Detect_OccMouth,
    Detect_OccLeftContour,
    Detect_OccRightContour,
    Detect_OccChin,
    Detect_PitchOutOfUpMaxRange,
    Detect_PitchOutOfDownMaxRange,
    Detect_PitchOutOfLeftMaxRange,
    Detect_PitchOutOfRightMaxRange,
    Detect_FaceZoomIn,
    Detect_FaceZoomOut,
    Liveness_Eye,
    Liveness_Mouth,
    Liveness_HeadUp,
    Liveness_HeadDown,
    Liveness_HeadLeft,
    Liveness_HeadRight,
    Liveness_HeadLeftRight,
    Liveness_OK,
    Error_Timeout,
    Error_DetectTimeout,
    Error_LivenessTimeout
}
