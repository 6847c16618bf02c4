/* Stand-in for the unserved Baidu face SDK: one camera frame as packed ARGB ints, row by row. */
package com.baidu.aip;

public class ImageFrame {
    private final int[] argb;
    private final int width;
    private final int height;

    public ImageFrame(int[] argb, int width, int height) {
        this.argb = argb;
        this.width = width;
        this.height = height;
    }

    public int[] getArgb() {
        return argb;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Frames are not pooled here: the pixels stay readable for work posted before the release. */
    public void release() {
    }
}
