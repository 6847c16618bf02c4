/*
 * Runs the FaceRecognition plugin against FakeCamera. openPage installs the camera, sets the face
 * tracker's thresholds, opens and loads a shell page, and drains what the shell itself started, so
 * settle returns the liveness screen the plugin opens. Frames fed to FakeCamera drive that screen,
 * and its outcome reaches the page under the exec callback id: either the best image as base64
 * JPEG, or the stop error after the timeout. busEnd clears EventBus's default instance so
 * subscribers from one test do not receive the next test's events.
 */
package org.apache.cordova.plugin.FaceRecognition

import android.graphics.BitmapFactory
import android.os.Looper
import android.util.Base64
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.baidu.aip.FaceSDKManager
import com.evtevia.applib.R
import com.evtevia.applib.cordova.activity.ShellHost
import com.evtevia.applib.face.activity.FaceLivenessActivity
import com.evtevia.applib.face.activity.YDFaceRecognitionActivity
import com.evvemex.FakeCamera
import com.evvemex.OpenedCamera
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The web app's cordova.exec("FaceRecognition", …, [{title}]) opens the liveness screen and gets its best image. */
@Config(shadows = [OpenedCamera::class])
class FaceRecognitionTest : ShellHost() {

    @After
    fun busEnd() = ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)

    private lateinit var page: CordovaPage

    /** The page asks for a liveness capture: the plugin starts the liveness screen (the host closes finished ones). */
    private fun openLivenessScreen(): Pair<String, YDFaceRecognitionActivity> {
        val id = page.exec("FaceRecognition", "recognize", JSONArray().put(JSONObject().put("title", "刷脸")))
        // The cast fails if the activity the plugin started is anything other than the liveness
        // screen.
        return id to settle() as YDFaceRecognitionActivity
    }

    @Before
    fun openPage() {
        FakeCamera.install()
        // The thresholds are set on FaceSDKManager's instance before any screen opens, so the
        // liveness screen works with a minimum face size of 100 and a non-face threshold of 0.5.
        FaceSDKManager.getInstance().getFaceTracker(null).apply { set_min_face_size(100); set_notFace_thr(0.5f) }
        page = CordovaPage(openShell()).load()
        // Empties the started-activity queue, so the intro the shell started is not taken for the
        // plugin's screen.
        while (shadowOf(app).nextStartedActivity != null) continue // the shell's own intro
    }

    @Test
    fun theLivenessScreensBestImageComesBackToThePage() {
        val (id, screen) = openLivenessScreen()
        // A frame without a face only updates the status text, and no answer is read yet.
        FakeCamera.feed(0, face = false)
        assertEquals("未检测到人脸", screen.findViewById<TextView>(R.id.name_text_view).text.toString())
        FakeCamera.feed(0)
        // After these two frames with faces, the screen must already have answered, since results
        // expects exactly one answer.
        FakeCamera.feed(3)

        val answer = page.results(id).single()
        assertEquals(1, answer.status)
        val json = answer.value as JSONObject
        assertEquals(0, json.getInt("code"))
        val jpeg = Base64.decode(json.getString("data"), Base64.DEFAULT)
        // The decoded width must lie between 270 and 290 pixels; bad base64 or an undecodable
        // image fails here.
        assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width in 270..290)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun afterTheBackArrowTheNextCallOpensTheScreenAndGetsItsAnswer() {
        val first = openLivenessScreen().second
        val toolbar = first.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(first.isFinishing)

        val (id, screen) = openLivenessScreen()
        // Moving the main looper's clock by TIMEOUT_MS lets the screen's timeout fire with no
        // frames fed, which ends the second call with status 9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FaceLivenessActivity.TIMEOUT_MS))
        val answer = page.results(id).single()
        assertEquals(9, answer.status)
        // Error values arrive as a JSON string (an 's' payload), so they are parsed a second time.
        assertEquals("停止人脸识别", JSONObject(answer.value as String).getString("msg"))
        assertTrue(screen.isFinishing)
    }
}
