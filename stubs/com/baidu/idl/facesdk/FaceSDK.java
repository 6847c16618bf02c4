/* Stand-in for the unserved Baidu face SDK core: the image types a FaceTracker takes (packed ARGB ints only). */
package com.baidu.idl.facesdk;

public final class FaceSDK {
    private FaceSDK() {
    }

    public enum ImgType {
        ARGB
    }
}
