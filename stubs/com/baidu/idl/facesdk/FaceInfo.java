/*
 * Stand-in for the unserved Baidu face SDK core: one face found by FaceTracker, in frame pixels. The plain rule that
 * finds it sees no head pose, so headPose (pitch, yaw, roll in degrees) stays 0.
 */
package com.baidu.idl.facesdk;

public class FaceInfo {
    /** Track id: kept while the same face is followed from frame to frame. */
    public int face_id;
    public int mWidth;
    public int mCenter_x;
    public int mCenter_y;
    /** Confidence in [0, 1]. */
    public float mConf;
    public float[] headPose = new float[3];

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final boolean live;

    FaceInfo(int faceId, int left, int top, int right, int bottom, float conf, boolean live) {
        this.face_id = faceId;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.mConf = conf;
        this.live = live;
        mWidth = right - left;
        mCenter_x = (left + right) / 2;
        mCenter_y = (top + bottom) / 2;
    }

    /** True when the tracker verified the face as live (see FaceTracker.set_isVerifyLive). */
    public boolean is_live() {
        return live;
    }

    /** Fills the 4 corners as x,y pairs: left-bottom, left-top, right-top, right-bottom. */
    public void getRectPoints(int[] points) {
        points[0] = left;
        points[1] = bottom;
        points[2] = left;
        points[3] = top;
        points[4] = right;
        points[5] = top;
        points[6] = right;
        points[7] = bottom;
    }
}
