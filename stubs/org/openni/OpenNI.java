/*
 * Stand-in for the unserved OpenNI SDK: the library's statics. The devices it lists are the USB devices the
 * OpenNIHelper opened on the host (android.hardware.usb); waitForAnyStream waits for a frame delivered to a stream.
 */
package org.openni;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public final class OpenNI {
    static final Object LOCK = new Object();
    private static final List<Integer> USB_PRODUCT_IDS = new ArrayList<>();

    private OpenNI() {
    }

    /** Log settings: the stand-in writes no log. */
    public static void setLogAndroidOutput(boolean enabled) {
    }

    public static void setLogMinSeverity(int severity) {
    }

    public static void initialize() {
    }

    public static List<DeviceInfo> enumerateDevices() {
        synchronized (LOCK) {
            List<DeviceInfo> devices = new ArrayList<>();
            for (int productId : USB_PRODUCT_IDS) {
                devices.add(new DeviceInfo(productId));
            }
            return devices;
        }
    }

    /** Index in the list of the first stream with a frame waiting; TimeoutException after timeoutMs without one. */
    public static int waitForAnyStream(List<VideoStream> streams, int timeoutMs) throws TimeoutException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (LOCK) {
            while (true) {
                for (int i = 0; i < streams.size(); i++) {
                    if (streams.get(i).hasFrame()) {
                        return i;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException("OpenNI: no frame in " + timeoutMs + " ms");
                }
                try {
                    LOCK.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new TimeoutException("OpenNI: wait interrupted");
                }
            }
        }
    }

    /** Called by OpenNIHelper for the USB devices it opens and shuts down. */
    public static void attachUsbDevice(int productId) {
        synchronized (LOCK) {
            if (!USB_PRODUCT_IDS.contains(productId)) {
                USB_PRODUCT_IDS.add(productId);
            }
        }
    }

    public static void detachUsbDevice(int productId) {
        synchronized (LOCK) {
            USB_PRODUCT_IDS.remove(Integer.valueOf(productId));
        }
    }
}
