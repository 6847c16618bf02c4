package org.apache.cordova.plugin.FaceRecognition

import android.graphics.BitmapFactory
import android.util.Base64
import com.baidu.aip.FaceSDKManager
import com.evtevia.applib.cordova.activity.ShellHost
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
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** The web app's cordova.exec("FaceRecognition", …, [{title}]) opens the liveness screen and gets its best image. */
@Config(shadows = [OpenedCamera::class])
class FaceRecognitionTest : ShellHost() {

    @After
    fun busEnd() = ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)

    @Test
    fun theLivenessScreensBestImageComesBackToThePage() {
        FakeCamera.install()
        FaceSDKManager.getInstance().getFaceTracker(null).apply { set_min_face_size(100); set_notFace_thr(0.5f) }
        val page = CordovaPage(openShell()).load()
        while (shadowOf(app).nextStartedActivity != null) continue // the shell's own intro
        val id = page.exec("FaceRecognition", "recognize", JSONArray().put(JSONObject().put("title", "刷脸")))
        page.results(id, 1, 500) // the router starts it from its own thread
        val screen = Robolectric.buildActivity(YDFaceRecognitionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        FakeCamera.feed(0)
        FakeCamera.feed(3)

        val answer = page.results(id).single()
        assertEquals(1, answer.status)
        val json = answer.value as JSONObject
        assertEquals(0, json.getInt("code"))
        val jpeg = Base64.decode(json.getString("data"), Base64.DEFAULT)
        assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width in 270..290)
        assertTrue(screen.isFinishing)
    }
}
