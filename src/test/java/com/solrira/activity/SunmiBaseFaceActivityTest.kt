/*
 * Drives SunmiBaseFaceActivity through an example subclass under Robolectric, with the
 * OpenedCamera and DeviceOrderBitmap shadows, and checks which camera frames end in a sent face
 * bitmap. Each test installs FakeCamera, tunes the face tracker, builds the screen, waits for its
 * surface callbacks and fires surfaceCreated itself so the camera opens. Frames go in through
 * FakeCamera.feed and are worked on by the screen's background thread. The tests idle the main
 * looper, or wait with FaceFrames.idleUntil, before they read the sent list.
 */
package com.solrira.activity

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.SurfaceView
import com.baidu.aip.FaceSDKManager
import com.evvemex.DeviceOrderBitmap
import com.evvemex.FaceFrames
import com.evvemex.FakeCamera
import com.evvemex.OpenedCamera
import com.faceplatorm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** An example screen on the Sunmi face base: it records the bitmaps it is sent. */
class ExampleSunmiFaceActivity : SunmiBaseFaceActivity() {
    /**
     * Each send hook appends one entry, so a test can check both the order and the count of sends;
     * a face entry carries the bitmap's width and height.
     */
    val sent = mutableListOf<String>()
    /**
     * Lazy, so the view is made and added at a fixed 640x360 only on first use, once the activity
     * exists; the tests expect sent face bitmaps of that same size.
     */
    private val surface by lazy { SurfaceView(this).also { addContentView(it, android.view.ViewGroup.LayoutParams(640, 360)) } }
    override fun getLayoutID() = R.layout.activity_selvalix_face
    override fun setFaceMsg(msg: String) {}
    override fun getSurfaceView() = surface
    override fun sendFaceBitmap(bitmap: Bitmap) { sent += "face ${bitmap.width}x${bitmap.height}" }
    override fun sendFaceSwitchBitmap(bitmap: Bitmap) { sent += "switch" }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OpenedCamera::class, DeviceOrderBitmap::class])
class SunmiBaseFaceActivityTest {

    @Test
    fun confidentFaceFramesOfTheBackCameraSendTheFrame_blankOnesNothing() {
        val controller = openOnTheBackCamera()
        val screen = controller.get()
        assertEquals(0, org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId())

        // Four frames with no face, spaced 100 ms apart so each can be worked on, must send
        // nothing.
        repeat(4) { FakeCamera.feed(0, face = false); Thread.sleep(100) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.sent.isEmpty())
        var shade = 0
        // The fed value alternates between 0 and 3 (shade 0, 1, 2 gives 0, 3, 0), so successive
        // frames differ; the test waits until the first bitmap is sent.
        FaceFrames.idleUntil({ screen.sent.isNotEmpty() }) { FakeCamera.feed(3 * (shade++ % 2)) }
        // The screen is torn down before the assertion, so its background thread ends whether or
        // not the check passes.
        controller.pause().stop().destroy()
        assertEquals("face 640x360", screen.sent.first())
    }

    /** The screen, with the back camera opened once the surface exists (the preview is started on the screen's own thread). */
    private fun openOnTheBackCamera(): ActivityController<ExampleSunmiFaceActivity> {
        FakeCamera.install()
        // The shared tracker is set before the screen is built: a minimum face size of 100, a
        // non-face threshold of 0.5 and no liveness check.
        FaceSDKManager.getInstance().getFaceTracker(null).apply { set_min_face_size(100); set_notFace_thr(0.5f); set_isVerifyLive(false) }
        val controller = Robolectric.buildActivity(ExampleSunmiFaceActivity::class.java).setup()
        val holder = shadowOf(controller.get().getSurfaceView()).fakeSurfaceHolder
        // Waits until the screen has registered its holder callbacks, then calls surfaceCreated on
        // a copy of the list, so a callback that changes the list cannot disturb the loop.
        FaceFrames.idleUntil({ holder.callbacks.isNotEmpty() })
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        return controller
    }

    /**
     * Reads the screen's private HandlerThread by reflection, so this string must match the field
     * name in SunmiBaseFaceActivity.
     */
    private fun background(screen: ExampleSunmiFaceActivity) = ReflectionHelpers.getField<HandlerThread>(screen, "mBackgroundThread")

    /** Four good frames worked on before the main thread runs: the third sends the bitmap, the fourth counts afresh. */
    @Test
    fun goodFramesAheadOfTheMainThreadSendOneBitmap() {
        val controller = openOnTheBackCamera()
        val screen = controller.get()
        val work = Handler(background(screen).looper)
        repeat(4) {
            FakeCamera.feed(3 * (it % 2))
            // Messages on one looper run in order, so once this posted no-op counts down (within
            // 10 s), the work queued on that looper before it has already run.
            CountDownLatch(1).also { done -> work.post { done.countDown() } }.await(10, TimeUnit.SECONDS)
        }
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        assertEquals(listOf("face 640x360"), screen.sent)
    }

    @Test
    fun theBackgroundThreadEndsWithTheScreen() {
        // Only the surface callbacks are awaited and surfaceCreated is never fired, so no camera
        // opens and the check covers the thread alone.
        val controller = Robolectric.buildActivity(ExampleSunmiFaceActivity::class.java).setup()
        val holder = shadowOf(controller.get().getSurfaceView()).fakeSurfaceHolder
        FaceFrames.idleUntil({ holder.callbacks.isNotEmpty() })
        controller.pause().stop().destroy()
        // join waits up to 2 s for the thread to finish after destroy.
        background(controller.get()).join(2000)
        assertFalse(background(controller.get()).isAlive)
    }
}
