package com.evvemex

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Camera frames for the face tests: a skin-coloured square face on a dark blue background. */
object FaceFrames {
    const val W = 640
    const val H = 480
    /** The face square: x 180..460, y 100..380 (280 px, between 40% and 90% of the width). */
    private fun inFace(x: Int, y: Int) = x in 180 until 460 && y in 100 until 380

    /** Skin colour; shade moves it a little so successive frames differ (the tracker's liveness sign). */
    fun skin(shade: Int) = intArrayOf(220 + shade, 170 + shade, 140 + shade)

    /** RGB888, as an OpenNI colour stream delivers it. */
    fun rgb(shade: Int): ByteArray {
        val out = ByteArray(W * H * 3)
        for (y in 0 until H) for (x in 0 until W) {
            val c = if (inFace(x, y)) skin(shade) else intArrayOf(40, 60, 110)
            for (k in 0..2) out[(y * W + x) * 3 + k] = c[k].toByte()
        }
        return out
    }

    /** NV21, as an android.hardware.Camera preview delivers it; a blank frame has no face. */
    fun nv21(shade: Int, width: Int = W, height: Int = H, face: Boolean = true): ByteArray {
        val out = ByteArray(width * height * 3 / 2)
        fun yuv(c: IntArray) = intArrayOf(
            (0.257 * c[0] + 0.504 * c[1] + 0.098 * c[2] + 16).toInt(),
            (-0.148 * c[0] - 0.291 * c[1] + 0.439 * c[2] + 128).toInt(),
            (0.439 * c[0] - 0.368 * c[1] - 0.071 * c[2] + 128).toInt())
        val fg = yuv(skin(shade))
        val bg = yuv(intArrayOf(40, 60, 110))
        val fx = width / 2 - 140
        val fy = height / 2 - 140
        fun c(x: Int, y: Int) = if (face && x - fx in 0 until 280 && y - fy in 0 until 280) fg else bg
        for (y in 0 until height) for (x in 0 until width) out[y * width + x] = c(x, y)[0].toByte()
        for (y in 0 until height / 2) for (x in 0 until width / 2) {
            val p = c(2 * x, 2 * y)
            out[width * height + y * width + 2 * x] = p[2].toByte()
            out[width * height + y * width + 2 * x + 1] = p[1].toByte()
        }
        return out
    }

    /** Runs the main looper until done() holds (frames are worked on by other threads), at most 10 s. */
    fun idleUntil(done: () -> Boolean, step: () -> Unit = {}) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            step()
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

/** Feeds the camera the code opened (a front and a back one are there) a preview frame of its size. */
object FakeCamera {
    fun install() {
        OpenedCamera.last = null
        for (facing in 0..1) org.robolectric.shadows.ShadowCamera.addCameraInfo(facing,
            android.hardware.Camera.CameraInfo().also { it.facing = facing })
    }

    fun feed(shade: Int, face: Boolean = true) {
        val camera = OpenedCamera.last!!
        val size = camera.parameters.previewSize
        shadowOf(camera).invokePreviewCallback(FaceFrames.nv21(shade, size.width, size.height, face))
    }
}

/** An Orbbec depth camera on the host's USB, with the app's permission (OpenNIHelper opens it). */
object FakeDepthCamera {
    private val serial = object : android.hardware.usb.IUsbSerialReader.Stub() {
        override fun getSerial(packageName: String?) = "sn"
    }

    fun attach() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val device = android.hardware.usb.UsbDevice.Builder("/dev/bus/usb/001/002", 0x2bc5, 0x0403, 0, 0, 0,
            "Orbbec", "Astra", "1.0", arrayOf(), "sn", false, false, false, false, false).build(serial)
        shadowOf(app.getSystemService(android.hardware.usb.UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
    }
}
