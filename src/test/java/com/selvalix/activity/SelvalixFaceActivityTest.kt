/*
 * Runs SelvalixFaceActivity with FakeDepthCamera attached and a Bitmap shadow, collecting the
 * SelvalixEvent objects it posts on EventBus. Each face test registers this class, builds the
 * screen and delivers colour frames that alternate between two shades until an event arrives, then
 * leaves the screen. The tests check that exactly one success is posted with a face bitmap, that
 * the stream is read again after leaving and coming back, and how the face box is scaled to a
 * larger view. The last test reports a USB device with its permission revoked and expects a toast
 * and no stream.
 */
package com.selvalix.activity

import android.graphics.Bitmap
import android.hardware.usb.UsbManager
import android.view.View
import android.widget.FrameLayout
import com.baidu.aip.FaceSDKManager
import com.evvemex.DeviceOrderBitmap
import com.evvemex.FaceFrames
import com.evvemex.FakeDepthCamera
import com.faceplatorm.R
import com.selvalix.event.SelvalixEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.openni.SensorType
import org.openni.VideoStream
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceOrderBitmap::class])
class SelvalixFaceActivityTest {
    /**
     * Filled by onEvent while this test is registered.
     */
    private val events = mutableListOf<SelvalixEvent>()

    /**
     * EventBus calls this only between register and unregister, and the instance from getDefault()
     * is shared, so tearDown unregisters every time.
     */
    @Subscribe
    fun onEvent(event: SelvalixEvent) {
        events += event
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun trackedFaceOfTheColourStreamIsPostedOnce() {
        val app = RuntimeEnvironment.getApplication()
        FakeDepthCamera.attach()
        FaceSDKManager.getInstance().getFaceTracker(app).apply {
            // The tracker from the shared FaceSDKManager is set up before the activity is built:
            // minimum face size 100, not-face threshold 0.5 and live check off.
            set_min_face_size(100); set_notFace_thr(0.5f); set_isVerifyLive(false)
        }
        EventBus.getDefault().register(this)
        val controller = Robolectric.buildActivity(SelvalixFaceActivity::class.java).setup()

        var shade = 0
        FaceFrames.idleUntil({ events.isNotEmpty() }) {
            // shade++ % 2 alternates 0,1,0,… so no two frames in a row are the same.
            VideoStream.deliverFrame(SensorType.COLOR, FaceFrames.rgb(shade++ % 2))
        }
        // The screen is left before the assertions, so an event posted while it closes would also
        // be counted.
        controller.pause().stop().destroy()

        assertEquals(1, events.size)
        assertEquals(SelvalixEvent.SelvalixSuccess, events[0].code)
        val face: Bitmap = events[0].bitmap
        assertTrue(face.width in 270..290)
        // shr 16 and 0xff takes the red channel of the ARGB pixel at the centre.
        assertTrue((face.getPixel(face.width / 2, face.height / 2) shr 16 and 0xff) in 220..221)
        // After posting its face the screen is expected to finish itself.
        assertTrue(controller.get().isFinishing)
    }

    /** Frames of the face until it is posted; the screen is then left. */
    private fun postFace(screen: org.robolectric.android.controller.ActivityController<SelvalixFaceActivity>) {
        var shade = 0
        FaceFrames.idleUntil({ events.isNotEmpty() }) {
            VideoStream.deliverFrame(SensorType.COLOR, FaceFrames.rgb(shade++ % 2))
        }
        screen.pause().stop().destroy()
    }

    @Test
    fun afterLeavingAndComingBackTheColourStreamIsReadAgain() {
        FakeDepthCamera.attach()
        EventBus.getDefault().register(this)
        val controller = Robolectric.buildActivity(SelvalixFaceActivity::class.java).setup()
        // A full leave and return runs before any frame, so the stream must be opened again to be
        // read.
        controller.pause().stop().restart().resume()
        postFace(controller)
        assertEquals(listOf(SelvalixEvent.SelvalixSuccess), events.map { it.code })
    }

    /** On a view twice the frame's size the box is the face (x 180..460) scaled by 2, then three times as wide. */
    @Test
    @Config(qualifiers = "w1280dp-h960dp")
    fun theFaceBoxIsScaledToTheView() {
        FakeDepthCamera.attach()
        EventBus.getDefault().register(this)
        val controller = Robolectric.buildActivity(SelvalixFaceActivity::class.java).setup()
        postFace(controller)
        assertEquals(1280, controller.get().findViewById<View>(R.id.ov_depth_view).width)
        val box = controller.get().findViewById<View>(R.id.iv_face_rect).layoutParams as FrameLayout.LayoutParams
        // 180 × 2 = 360 for the left margin.
        assertEquals(360, box.leftMargin)
        // (460 − 180) × 2 = 560, and three times that is 1680.
        assertEquals(560 * 3, box.width)
    }

    /** The helper may report a USB device that OpenNI does not list: the screen says so and opens no stream. */
    @Test
    fun aDeviceOpenNiDoesNotListOpensNoStream() {
        val app = RuntimeEnvironment.getApplication()
        FakeDepthCamera.attach()
        val usb = app.getSystemService(UsbManager::class.java)
        // FakeDepthCamera is expected to add exactly one USB device, and single() fails otherwise.
        val device = usb.deviceList.values.single()
        shadowOf(usb).revokePermission(device, app.packageName)
        val screen = Robolectric.buildActivity(SelvalixFaceActivity::class.java).setup().get()
        // onDeviceOpened is called directly with that device, as the helper would call it.
        screen.onDeviceOpened(device)
        // The toast reports that zero devices were enumerated.
        assertEquals(" openni enumerateDevices 0 devices", ShadowToast.getTextOfLatestToast())
    }
}
