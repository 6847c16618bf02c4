/*
 * Stand-in for the unserved Baidu face SDK: the one entry point. It holds the licence id and file the app initialises
 * it with (no licence is checked or granted here), the face settings, and one shared FaceTracker.
 */
package com.baidu.aip;

import android.content.Context;

import com.baidu.idl.facesdk.FaceTracker;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private final FaceTracker tracker = new FaceTracker();
    private FaceConfig faceConfig = new FaceConfig();
    private String licenseId;
    private String licenseFileName;

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, String licenseId, String licenseFileName) {
        this.licenseId = licenseId;
        this.licenseFileName = licenseFileName;
    }

    /** The shared tracker (the context is not needed by the stand-in and may be null). */
    public FaceTracker getFaceTracker(Context context) {
        return tracker;
    }

    public synchronized FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public synchronized void setFaceConfig(FaceConfig config, Context context) {
        faceConfig = config;
        if (config.minFaceSize != null) {
            tracker.set_min_face_size(config.minFaceSize);
        }
        if (config.notFaceValue != null) {
            tracker.set_notFace_thr(config.notFaceValue);
        }
        if (config.checkFaceQuality != null) {
            tracker.set_isCheckQuality(config.checkFaceQuality);
        }
    }
}
