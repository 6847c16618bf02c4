/*
 * Stand-in for the unserved Baidu face SDK: runs each frame of its CameraImageSource through the shared FaceTracker
 * (on the thread that delivers the frame), hands found faces to its FaceFilter (track listener) and every result to
 * the detect listener. While mOngoing is true, frames are skipped.
 */
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;
import com.baidu.idl.facesdk.FaceTracker;

public class FaceDetectManager {
    /** True pauses detection: frames are skipped until it is false again. */
    public volatile boolean mOngoing;

    private final Context context;
    private final FaceFilter faceFilter = new FaceFilter();
    private CameraImageSource imageSource;
    private OnFaceDetectListener listener;

    public FaceDetectManager(Context context) {
        this.context = context;
    }

    public void setImageSource(CameraImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        this.listener = listener;
    }

    public void setOnTrackListener(FaceFilter.OnTrackListener listener) {
        faceFilter.setOnTrackListener(listener);
    }

    public void start() {
        if (imageSource != null) {
            imageSource.setFrameListener(this::process);
            imageSource.start();
        }
    }

    public void stop() {
        if (imageSource != null) {
            imageSource.stop();
            imageSource.setFrameListener(null);
        }
    }

    private void process(ImageFrame frame) {
        if (mOngoing) {
            return;
        }
        FaceTracker tracker = FaceSDKManager.getInstance().getFaceTracker(context);
        int ret;
        FaceInfo[] infos;
        synchronized (tracker) {
            ret = tracker.prepare_max_face_data_for_verify(frame.getArgb(), frame.getHeight(), frame.getWidth(),
                    FaceSDK.ImgType.ARGB.ordinal(), FaceTracker.ActionType.RECOGNIZE.ordinal());
            infos = tracker.get_TrackedFaceInfo();
        }
        if (ret == 0) {
            faceFilter.filter(infos, frame);
        }
        OnFaceDetectListener l = listener;
        if (l != null) {
            l.onDetectFace(ret, infos, frame);
        }
    }

    public interface OnFaceDetectListener {
        void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame);
    }
}
