/*
 * Stand-in for the unserved OpenNI SDK's Android helper: opens the depth camera attached over USB to the host
 * (android.hardware.usb.UsbManager; the first attached device the app may use) and reports it to the listener.
 */
package org.openni.android;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.openni.OpenNI;

import java.util.ArrayList;
import java.util.List;

public class OpenNIHelper {
    private final Context context;
    private final List<UsbDevice> opened = new ArrayList<>();

    public OpenNIHelper(Context context) {
        this.context = context;
    }

    public void requestDeviceOpen(DeviceOpenListener listener) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null || manager.getDeviceList().isEmpty()) {
            listener.onDeviceOpenFailed("no USB device attached");
            return;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (manager.hasPermission(device)) {
                opened.add(device);
                OpenNI.attachUsbDevice(device.getProductId());
                listener.onDeviceOpened(device);
                return;
            }
        }
        listener.onDeviceOpenFailed("no permission for the attached USB device");
    }

    public void shutdown() {
        for (UsbDevice device : opened) {
            OpenNI.detachUsbDevice(device.getProductId());
        }
        opened.clear();
    }

    public interface DeviceOpenListener {
        void onDeviceOpened(UsbDevice device);

        void onDeviceOpenFailed(String message);
    }
}
