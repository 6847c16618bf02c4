/* Stand-in for the unserved OpenNI SDK: the video modes a sensor of the stand-in device offers (640x480 and 320x240 at 30 fps). */
package org.openni;

import java.util.ArrayList;
import java.util.List;

public class SensorInfo {
    private final List<VideoMode> modes = new ArrayList<>();

    SensorInfo(SensorType type) {
        PixelFormat format = type == SensorType.DEPTH ? PixelFormat.DEPTH_1_MM : PixelFormat.RGB888;
        modes.add(new VideoMode(640, 480, 30, format));
        modes.add(new VideoMode(320, 240, 30, format));
    }

    public List<VideoMode> getSupportedVideoModes() {
        return new ArrayList<>(modes);
    }
}
