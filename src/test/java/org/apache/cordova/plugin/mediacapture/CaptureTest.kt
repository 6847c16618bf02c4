/*
 * Tests the voice-message bridge in two parts. The first runs one page through the whole cycle: a
 * refused permission request, a recording fed by a tone on ShadowAudioRecord, the MP3 it writes,
 * playback through ShadowMediaPlayer, and stop. Its steps depend on each other, since the file
 * endCaptureAudio reports is the one played. The second calls loadVoice directly against
 * GatewayStandIn, once for a file it serves and once for one it does not.
 */
package org.apache.cordova.plugin.mediacapture

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.TextView
import com.evtevia.applib.cordova.activity.ShellHost
import com.quaroren.base.constant.Const
import com.quaroren.base.network.HttpBaseUrl
import java.io.File
import java.time.Duration
import kotlin.math.sin
import org.apache.cordova.R
import org.apache.cordova.basic.CordovaPage
import org.apache.cordova.basic.CordovaPage.Result
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.gateway.GatewayStandIn

/** The page's voice messages: cordova.exec("Capture", action, [{fullPath}]); and LoadVoice's download. */
// A sandbox of its own (the key names no class), so the app's HTTP clients are built after the stand-in's certificate is trusted.
@Config(instrumentedPackages = ["standin.capture.sandbox"])
class CaptureTest : ShellHost() {

    /**
     * The three permissions the plugin requests, in the order it requests them; the denial below
     * is given for all three.
     */
    private val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** The popup windows on the screen that hold the microphone panel. */
    private fun microphone() = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        .mapNotNull { it.findViewById<TextView>(R.id.tv_recording_time) }

    @Test
    fun permissionsAskedFirst_recordsAnMp3WithThePopup_playsItBack_badPathIsAnError_stop() {
        val shell = openShell()
        val page = CordovaPage(shell).load()
        // Before any grant, the start is refused with status 7 and the permissions are requested
        // from the shell.
        val denied = page.exec("Capture", "startCaptureAudio")
        assertEquals(7, page.results(denied).single().status)
        val asked = shadowOf(shell).lastRequestedPermission
        assertEquals(perms.toList(), asked.requestedPermissions.toList())
        shell.onRequestPermissionsResult(asked.requestCode, perms, IntArray(3) { PackageManager.PERMISSION_DENIED })
        // The toast is posted to the main looper, so the looper is idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("拒绝权限，将无法使用录音上传功能", ShadowToast.getTextOfLatestToast())

        // The host's microphone: a tone, in real time (16 samples a millisecond).
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                // For example, a 1600-sample read sleeps 100 ms.
                Thread.sleep(size / 16L)
                // A sine of amplitude 8000 with a period of 8π, about 25 samples.
                for (i in 0 until size) data[offset + i] = (8000 * sin(i / 4.0)).toInt().toShort()
                return size
            }
        })
        shadowOf(app).grantPermissions(*perms)
        val start = page.exec("Capture", "startCaptureAudio")
        // Each step sleeps 100 ms so the recording thread reads audio, and idles the main looper
        // 100 ms so the timer and meter update; 13 steps make 1.3 s.
        repeat(13) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } // 1.3 s go by
        assertEquals(listOf<Result>(), page.results(start, 0, 0)) // recording, no answer
        val time = microphone().single()
        // 1.3 s shows as 00:01, so the timer counts whole seconds.
        assertEquals("00:01", time.text)
        // The recording icon's drawable level must be above 3000 while the tone plays.
        assertTrue((time.parent as View).findViewById<ImageView>(R.id.iv_recording_icon).drawable.level > 3000)

        // Ending answers with an array whose first object holds the file's fullPath and autotime,
        // and it removes the microphone popup.
        val end = page.results(page.exec("Capture", "endCaptureAudio")).single().value as JSONArray
        assertEquals(listOf<TextView>(), microphone())
        val mp3 = File(end.getJSONObject(0).getString("fullPath"))
        assertEquals(File(Const.voiceabsolutePath, "recoder.mp3"), mp3)
        // autotime is at least 1300, the 1.3 s fed in counted in milliseconds.
        assertTrue(end.getJSONObject(0).getLong("autotime") >= 1300)
        val head = mp3.readBytes()
        // An MPEG audio frame starts with eleven set bits: 0xFF, then the top three bits of the
        // next byte; over 2000 bytes shows audio was encoded.
        assertTrue(head.size > 2000 && head[0] == 0xFF.toByte() && head[1].toInt() and 0xE0 == 0xE0) // MPEG frames

        // The host's player: a file that exists plays for 0.5 s.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            if (File(ReflectionHelpers.getField<String>(source, "dataSource")).isFile) ShadowMediaPlayer.MediaInfo(500, 0) else null
        }
        val play = page.exec("Capture", "startPlayRecord", JSONArray().put(JSONObject().put("fullPath", mp3.path)))
        assertEquals(listOf<Result>(), page.results(play, 0, 0)) // answered when it has played
        // 600 ms of looper time passes the 500 ms duration, so completion fires and the call
        // answers OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(Result(play, 1, false, "OK"), page.results(play).single())
        val bad = page.exec("Capture", "startPlayRecord", JSONArray().put(JSONObject().put("fullPath", mp3.path + ".none")))
        // A missing file answers status 9 with the plugin's playback-error text.
        assertEquals(Result(bad, 9, false, "播放错误"), page.results(bad).single())
        // Stop answers OK at once, even with nothing playing.
        val stop = page.exec("Capture", "stopPlayRecord")
        assertEquals(Result(stop, 1, false, "OK"), page.results(stop).single())
    }

    @Test
    fun loadVoiceDownloadsTheFileFromTheGateway_orAnswersEmpty() {
        // The gateway's address becomes MID_URL, and the URLs below are built on it.
        val at = GatewayStandIn.start(0)
        HttpBaseUrl.MID_URL = at
        // The finally block stops the gateway even when an assertion fails.
        try {
            val path = loadVoice("https://$at/files/voice/notice.mpeg", app)
            // The download is saved under the app's files directory with a fixed name, whatever
            // the URL's file name.
            assertEquals(File(app.filesDir, "chunyu.mpeg").path, path)
            // 417 is the byte size of the file the gateway serves at that path.
            assertEquals(417L, File(path).length())
            // A path the gateway does not serve gives an empty string instead of a path.
            assertEquals("", loadVoice("https://$at/files/voice/none.mpeg", app))
        } finally {
            GatewayStandIn.stop()
        }
    }
}
