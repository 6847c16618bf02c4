/* Stand-in for the unserved OpenNI SDK: the opened depth camera (the first one OpenNI lists). */
package org.openni;

public class Device {
    private boolean open = true;

    Device() {
    }

    /** Opens the first listed device; fails when none is attached. */
    public static Device open() {
        if (OpenNI.enumerateDevices().isEmpty()) {
            throw new IllegalStateException("OpenNI: no device attached");
        }
        return new Device();
    }

    public void close() {
        open = false;
        VideoStream.stopAll(this);
    }

    boolean isOpen() {
        return open;
    }
}
