/*
 * Tests the FaceRegister plugin from the page's side. openPage grants the camera permission,
 * installs FakeCamera, opens and loads a shell page, and drains the shell's own started
 * activities. openFaceScreen sends the register call, waits for the plugin's start-for-result with
 * request code 111, and builds FaceRegisterActivity from the recorded intent; shell, page, started
 * and screen carry that state into each test. On success the answer reaches the page with no
 * activity result delivered, while the closing tests first pass the screen's result to the shell
 * with receiveResult.
 */
package org.apache.cordova.plugin.FaceRegister

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.evtevia.applib.R
import com.evtevia.applib.cordova.activity.ShellHost
import com.evtevia.applib.face.activity.FaceRegisterActivity
import com.evvemex.DeviceFilesDir
import com.evvemex.FakeCamera
import com.evvemex.OpenedCamera
import java.io.File
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** The web app's cordova.exec("FaceRegister", …, [{title}]) opens the face screen and gets its capture back. */
@Config(shadows = [OpenedCamera::class, DeviceFilesDir::class])
class FaceRegisterTest : ShellHost() {
    private lateinit var shell: Activity
    private lateinit var page: CordovaPage
    private lateinit var started: Intent
    private lateinit var screen: FaceRegisterActivity

    /**
     * Resets EventBus's default instance so subscriptions made by one test's screens and plugins
     * do not carry into the next.
     */
    @After
    fun busEnd() = ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)

    @Before
    fun openPage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        FakeCamera.install()
        shell = openShell()
        page = CordovaPage(shell).load()
        while (shadowOf(app).nextStartedActivity != null) continue // the shell's own intro
    }

    /** The page asks for a capture: the plugin starts the face screen for a result. */
    private fun openFaceScreen(): String {
        val id = page.exec("FaceRegister", "register", JSONArray().put(JSONObject().put("title", "人脸注册")))
        // No answer is expected here; with count 1 and 500 ms this mostly waits, idling the main
        // looper and sleeping between checks.
        page.results(id, 1, 500) // the router starts it from its own thread
        // Robolectric records the start instead of launching the activity, so the screen is built
        // by hand from the recorded intent.
        val forResult = shadowOf(shell).nextStartedActivityForResult
        assertEquals(111, forResult.requestCode)
        started = forResult.intent
        // setup runs the screen through create, start and resume, so its views and toolbar title
        // exist for the check that follows.
        screen = Robolectric.buildActivity(FaceRegisterActivity::class.java, started).setup().get()
        assertEquals("人脸注册", screen.findViewById<TextView>(R.id.tv_toolbar).text)
        return id
    }

    @Test
    fun aFaceIsSavedAndSentToThePage() {
        val id = openFaceScreen()
        FakeCamera.feed(0)
        // After these two frames with faces, the screen must have answered with exactly one
        // result.
        FakeCamera.feed(3)

        val answer = page.results(id).single()
        assertEquals(1, answer.status)
        val json = JSONObject(answer.value as String)
        assertEquals(0, json.getInt("code"))
        val saved = File(screen.filesDir, "head_tmp.jpg")
        // The page's base64 data must match, byte for byte, the file the screen saved in its files
        // directory.
        assertArrayEquals(saved.readBytes(), Base64.decode(json.getString("data"), Base64.DEFAULT))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun closingWithoutAFaceAnswersTheStopErrorAndTheNextCallGetsItsFace() {
        val id = openFaceScreen()
        FakeCamera.feed(0, face = false)
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(screen.isFinishing)
        // The finished screen's result code and intent are handed to the shell by hand, as Android
        // would do on return.
        shadowOf(shell).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

        val answer = page.results(id).single()
        assertEquals(9, answer.status)
        assertEquals("停止人脸识别", JSONObject(answer.value as String).getString("msg"))

        // The second call must get a normal answer, which shows the earlier stop left the plugin
        // ready for another capture.
        val again = openFaceScreen()
        FakeCamera.feed(0)
        FakeCamera.feed(3)
        assertEquals(0, JSONObject(page.results(again).single().value as String).getInt("code"))
    }

    /** The back key closes the face screen without a result intent; it reaches every loaded plugin, FaceRecognition too. */
    @Test
    fun theBackKeyAnswersTheStopError() {
        // The callback for this call is never read; the check is that the FaceRegister call still
        // receives the stop error.
        page.exec("FaceRecognition", "recognize", JSONArray().put(JSONObject().put("title", "刷脸")))
        val id = openFaceScreen()
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        shadowOf(shell).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

        val answer = page.results(id).single()
        assertEquals(9, answer.status)
        assertEquals("停止人脸识别", JSONObject(answer.value as String).getString("msg"))
    }
}
