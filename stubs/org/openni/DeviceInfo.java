/* Stand-in for the unserved OpenNI SDK: a depth camera attached over USB, as OpenNI.enumerateDevices lists it. */
package org.openni;

public class DeviceInfo {
    private final int usbProductId;

    DeviceInfo(int usbProductId) {
        this.usbProductId = usbProductId;
    }

    public int getUsbProductId() {
        return usbProductId;
    }
}
