/*
 * Exercises the three face fragment bases through subclasses whose callbacks only append a tag to
 * sent, so a test reads what was sent and in what order. setUp() initialises storage, registers
 * the cameras and sets the shared tracker to a minimum face size of 100 with live checks on.
 * prefs() chooses the camera, the liveness tier and the work zone the fragments read. Camera
 * fragments are fed NV21 frames whose shade alternates 0, 3, 0, … so successive frames differ. The
 * offline fragment instead receives RGB frames through VideoStream from the attached depth camera.
 */
package com.evvemex.base.fragment

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.baidu.aip.FaceSDKManager
import com.baidu.aip.face.FaceFilter
import com.evvemex.DeviceOrderBitmap
import com.evvemex.FaceFrames
import com.evvemex.FakeCamera
import com.evvemex.FakeDepthCamera
import com.evvemex.OpenedCamera
import com.faceplatorm.R
import com.norlatix.common.LwyContext
import com.norlatix.common.async.runOnMain
import com.norlatix.common.save.initSave
import com.norlatix.common.save.saveBySp
import com.quaroren.base.constant.PreferenceCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.openni.SensorType
import org.openni.VideoStream
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera

/** Example screens of the face bases: each records what it was sent. */
class ExampleFaceFragment : BaseFaceFragment() {
    val sent = mutableListOf<String>()
    override val layoutId = R.layout.activity_selvalix_face
    override fun initView() {}
    override fun setFaceMsg(str: String) {}
    override fun drawFaceRect(rect: Rect?) {}
    /**
     * The width is recorded so a test can see the crop is the painted 280 px face.
     */
    override fun sendFaceBitmap(bitmap: Bitmap) { sent += "face ${bitmap.width}" }
    override fun sendFaceSwitchBitmap(bitmap: Bitmap) { sent += "switch" }
    override fun sendFaceResult(trackedModel: FaceFilter.TrackedModel) { sent += "track" }
}

class ExampleLivenessFragment : BaseLivenessFaceFragment() {
    val sent = mutableListOf<String>()
    override fun getLayoutId() = R.layout.activity_selvalix_face
    override fun initView() {}
    override fun setFaceMsg(tips: String?) {}
    override fun drawFaceRect(rect: Rect?) {}
    override fun sendFaceBitmap(bitmap: Bitmap?) { sent += "face ${bitmap?.width}" }
    override fun sendFaceSwitchBitmap(bitmap: Bitmap?) { sent += "switch" }
    override fun sendFaceResult(trackedModel: FaceFilter.TrackedModel?) { sent += "track" }
}

class ExampleOfflineFragment : BaseFaceOfflineFragment() {
    val sent = mutableListOf<String>()
    var rect: Rect? = null
    override fun getLayoutId() = R.layout.activity_selvalix_face
    override fun initView() {}
    override fun sendFaceResult(trackedModel: FaceFilter.TrackedModel) { sent += "track" }
    override fun sendFaceBitmap(bitmap: Bitmap) { sent += "face" }
    override fun sendFaceLiveBitmap(bitmap: Bitmap) { sent += "live ${bitmap.width}" }
    override fun sendFaceSwitchBitmap(bitmap: Bitmap) { sent += "switch" }
    override fun clearFaceFrame() {}
    /**
     * Null rects are ignored, so rect keeps the last box drawn and stays null only if none ever
     * was.
     */
    override fun drawFaceRect(rect: Rect?) { if (rect != null) this.rect = rect }
    override fun faceQualifiedFrame(frame: Rect) {}
    override fun faceTipMessage(message: String) {}
    override fun faceUnqualifiedFrame(frame: Rect) {}
    override fun updateDepthGLView(depthStream: VideoStream, type: Int) {}
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OpenedCamera::class, DeviceOrderBitmap::class])
class BaseFaceFragmentsTest {
    @Before
    fun setUp() {
        LwyContext.init(RuntimeEnvironment.getApplication())
        initSave()
        FakeCamera.install()
        FaceSDKManager.getInstance().getFaceTracker(null).apply {
            set_min_face_size(100); set_notFace_thr(0.5f); set_isVerifyLive(true)
        }
    }

    /**
     * USE_CAMERA goes to the sysInfo store and the other two go to the default one. true opens
     * camera id 0 and false opens id 1, as the first two tests check.
     */
    private fun prefs(useBackCamera: Boolean, live: Boolean, zone: Int) {
        saveBySp(PreferenceCode.USE_CAMERA, useBackCamera, "sysInfo")
        saveBySp(PreferenceCode.FACE_VERIFY_LIVE, live)
        saveBySp(PreferenceCode.WORK_ZONE, zone)
    }

    /** The offline fragment on a screen, with the depth camera attached. */
    private fun offline(screen: ExampleOfflineFragment): ActivityController<FragmentActivity> {
        runOnMain {}
        // Live checks are turned off for the offline fragment, overriding setUp().
        FaceSDKManager.getInstance().getFaceTracker(null).set_isVerifyLive(false)
        FakeDepthCamera.attach()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        return controller
    }

    private fun <T : Fragment> host(fragment: T): T {
        // Each call builds a new FragmentActivity and commits the fragment synchronously, so the
        // fragment's view exists and its camera is open on return.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private var shade = 0

    private fun feed(frames: Int) = repeat(frames) {
        // shade is an instance field and JUnit makes a new instance per test, so every test starts
        // at shade 0, then 3, then 0.
        FakeCamera.feed(3 * (shade++ % 2))
        // Idling after each frame runs what the fragment posted to the main thread before the next
        // frame arrives.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun confidentFramesSendTheCropOnTheThirdAndTrackedFacesTheirResult() {
        prefs(useBackCamera = true, live = false, zone = 17)
        val screen = host(ExampleFaceFragment())
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        // The first two frames give only tracking results, and the third also sends the crop, so
        // in zone 17 a crop needs three frames.
        feed(2)
        assertEquals(listOf("track"), screen.sent)
        feed(1)
        assertEquals(listOf("track", "track", "face 280"), screen.sent)
    }

    @Test
    fun workZonesWithoutFaceSendingGetNoCrop() {
        prefs(useBackCamera = false, live = false, zone = 26)
        val screen = host(ExampleFaceFragment())
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        // Six frames, twice what zone 17 needs for a crop, still give neither a crop nor a switch
        // bitmap in zone 26.
        feed(6)
        assertFalse(screen.sent.any { it.startsWith("face") || it == "switch" })
    }

    @Test
    fun livenessTierNeedsThreeLiveFrames() {
        prefs(useBackCamera = true, live = true, zone = 17)
        val screen = host(ExampleLivenessFragment())
        // With liveness on, three frames send no crop and the fourth sends it; tracking tags are
        // filtered out before comparing.
        feed(3)
        assertFalse(screen.sent.any { it.startsWith("face") })
        feed(1)
        assertEquals(listOf("face 280"), screen.sent.filter { it != "track" })
    }

    @Test
    fun offlineFragmentSendsTheTrackedFaceOfTheDepthCameraOnce() {
        val screen = ExampleOfflineFragment()
        val controller = offline(screen)

        var shade = 0
        // Frames keep coming until the first send, with the looper pumped between them because
        // other threads process the frames.
        FaceFrames.idleUntil({ screen.sent.isNotEmpty() }) {
            VideoStream.deliverFrame(SensorType.COLOR, FaceFrames.rgb(shade++ % 2))
        }
        // Three more frames, each given 200 ms, must add nothing, so the live crop is sent only
        // once while the fragment stays on screen.
        repeat(3) {
            VideoStream.deliverFrame(SensorType.COLOR, FaceFrames.rgb(it % 2))
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        }
        controller.pause().stop().destroy()

        assertEquals(listOf("live 280"), screen.sent)
        // The drawn box is 716 x 575 at (460, 90), not the frame's 280 px square, so the fragment
        // transforms the tracked rect before drawing it.
        assertEquals(Rect(460, 90, 460 + 716, 90 + 575), screen.rect)
    }

    @Test
    fun offlineFragmentReadsTheDepthCameraAgainAfterComingBack() {
        val screen = ExampleOfflineFragment()
        val controller = offline(screen)
        // After pause, stop, restart and resume, frames must again lead to a live crop, so going
        // to the background must not leave the depth camera unread.
        controller.pause().stop().restart().resume()

        var shade = 0
        FaceFrames.idleUntil({ screen.sent.isNotEmpty() }) {
            VideoStream.deliverFrame(SensorType.COLOR, FaceFrames.rgb(shade++ % 2))
        }
        controller.pause().stop().destroy()
        assertEquals(listOf("live 280"), screen.sent)
    }

    /** The tracker may answer with an empty face array: the offline fragment takes it as no face. */
    @Test
    fun offlineFragmentTakesAnEmptyFaceArrayAsNoFace() {
        val screen = host(ExampleOfflineFragment())
        // onDetectFace is called directly with an empty face array and a null last argument.
        // Neither a send nor a drawn rect may follow.
        screen.onDetectFace(6, emptyArray(), null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.sent.isEmpty() && screen.rect == null)
    }
}
