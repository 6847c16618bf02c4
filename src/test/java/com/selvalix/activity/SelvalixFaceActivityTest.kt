package com.selvalix.activity

import android.graphics.Bitmap
import com.baidu.aip.FaceSDKManager
import com.evvemex.DeviceOrderBitmap
import com.evvemex.FaceFrames
import com.evvemex.FakeDepthCamera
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceOrderBitmap::class])
class SelvalixFaceActivityTest {
    private val events = mutableListOf<SelvalixEvent>()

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
            set_min_face_size(100); set_notFace_thr(0.5f); set_isVerifyLive(false)
        }
        EventBus.getDefault().register(this)
        val controller = Robolectric.buildActivity(SelvalixFaceActivity::class.java).setup()

        var shade = 0
        FaceFrames.idleUntil({ events.isNotEmpty() }) {
            VideoStream.deliverFrame(SensorType.COLOR, FaceFrames.rgb(shade++ % 2))
        }
        controller.pause().stop().destroy()

        assertEquals(1, events.size)
        assertEquals(SelvalixEvent.SelvalixSuccess, events[0].code)
        val face: Bitmap = events[0].bitmap
        assertTrue(face.width in 270..290)
        assertTrue((face.getPixel(face.width / 2, face.height / 2) shr 16 and 0xff) in 220..221)
        assertTrue(controller.get().isFinishing)
    }
}
