/* Stand-in for the unserved OpenNI SDK: a stream's resolution, frame rate and pixel format. */
package org.openni;

public class VideoMode {
    private final int resolutionX;
    private final int resolutionY;
    private final int fps;
    private final PixelFormat pixelFormat;

    /**
     * Fields are fixed here, whereas OpenNI's VideoMode also offers setters.
     */
    VideoMode(int resolutionX, int resolutionY, int fps, PixelFormat pixelFormat) {
        this.resolutionX = resolutionX;
        this.resolutionY = resolutionY;
        this.fps = fps;
        this.pixelFormat = pixelFormat;
    }

    public int getResolutionX() {
        return resolutionX;
    }

    public int getResolutionY() {
        return resolutionY;
    }

    public int getFps() {
        return fps;
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }
}
