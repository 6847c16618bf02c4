/*
 * Robolectric tests for YDFaceRecognitionActivity, with FakeCamera feeding preview frames through
 * the OpenedCamera shadow. The test instance itself subscribes on EventBus and records every
 * FaceEvent the activity posts. setUp fixes the face SDK to one random liveness action out of
 * Mouth and Eye, and sets the tracker's minimum face size and threshold before each start. The
 * tests check that a finished run posts a Base64 JPEG and finishes, and that frames without a face
 * time out with a failure.
 */
package com.evtevia.applib.face.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.util.Base64
import com.baidu.aip.FaceSDKManager
import com.baidu.aip.LivenessTypeEnum
import com.evvemex.FakeCamera
import com.evvemex.OpenedCamera
import com.quaroren.base.event.FaceEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OpenedCamera::class])
class YDFaceRecognitionActivityTest {
    private val events = mutableListOf<FaceEvent>()

    @Subscribe
    fun onEvent(event: FaceEvent) {
        events += event
    }

    @Before
    fun setUp() {
        FakeCamera.install()
        FaceSDKManager.getInstance().faceConfig.apply {
            setLivenessTypeList(mutableListOf(LivenessTypeEnum.Mouth, LivenessTypeEnum.Eye))
            isLivenessRandom = true
            // Random order with a count of 1 asks for a single action chosen from the two.
            livenessRandomCount = 1
        }
        FaceSDKManager.getInstance().getFaceTracker(null).apply { set_min_face_size(100); set_notFace_thr(0.5f) }
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    private fun start() = Robolectric.buildActivity(YDFaceRecognitionActivity::class.java,
        Intent().putExtra("title", "刷脸")).setup()

    @Test
    fun completedLivenessPostsTheBestImage() {
        val controller = start()
        FakeCamera.feed(0)
        assertTrue(events.isEmpty())
        // A further frame completes the run and produces the single success event.
        FakeCamera.feed(3)

        assertEquals(1, events.size)
        assertEquals(FaceEvent.faceSuccessString, events[0].code)
        val jpeg = Base64.decode(events[0].facePath, Base64.NO_WRAP)
        // The decoded image is only checked to be between 270 and 290 pixels wide.
        assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width in 270..290)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun noFaceTimesOut() {
        val controller = start()
        FakeCamera.feed(0, face = false)
        // Advancing the main looper by exactly TIMEOUT_MS fires the activity's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FaceLivenessActivity.TIMEOUT_MS))

        assertEquals(1, events.size)
        assertEquals(FaceEvent.faceFailure, events[0].code)
        assertEquals("人脸识别采集超时", events[0].msg)
        assertTrue(controller.get().isFinishing)
    }
}
