/*
 * Drives the Cordova bridge end to end through CordovaPage. Each test opens a shell activity,
 * loads its page, sends actions as cordova.exec would, and reads the answers back from the
 * native-to-JS queue. The first test checks routing by service name, including Forward's answer
 * built from an activity result and the status for an unknown service. The second checks that one
 * kept callback receives every key of the secure keyboard. The third checks that page-load events
 * reach onCordovaMessage of a CordovaActivity subclass.
 */
package org.apache.cordova.basic

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.os.Bundle
import android.view.View
import com.evtevia.applib.cordova.activity.ShellHost
import org.apache.cordova.R
import org.apache.cordova.basic.CordovaPage.Result
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CordovaBridgeTest : ShellHost() {

    @Test
    fun actionReachesThePluginNamedInConfigAndItsResultAndErrorComeBack() {
        val shell = openShell()
        val page = CordovaPage(shell).load()

        // The expected value is 1.0 rather than 1 because CordovaPage.value turns every 'n'
        // payload into a Double.
        val state = page.exec("YDNotificationManager", "notificationManager", JSONArray().put("getNotification"))
        assertEquals(listOf(Result(state, 1, false, 1.0)), page.results(state))

        // Forward answers with the result of the screen the activity started.
        val scan = Intent("scan")
        val good = page.exec("Forward", "scan")
        // Robolectric's receiveResult needs a matching request that the activity actually started,
        // so the scan intent is started for result with code 9 before the result is delivered.
        shell.startActivityForResult(scan, 9)
        shadowOf(shell).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("result", "A1"))
        assertEquals(listOf(Result(good, 1, false, "A1")), page.results(good))
        val empty = page.exec("Forward", "scan")
        shell.startActivityForResult(scan, 9)
        shadowOf(shell).receiveResult(scan, Activity.RESULT_OK, null)
        // Without a result intent, the answer is status 9 with the empty-scan message instead of
        // an OK carrying null.
        assertEquals(listOf(Result(empty, 9, false, "扫码结果为空")), page.results(empty))

        val unknown = page.exec("Nowhere", "x")
        // An unregistered service answers with status 2, and only that status is compared.
        assertEquals(2, page.results(unknown).single().status)
    }

    @Test
    fun keptCallbackReceivesEveryKeyOfTheSecureKeyboard() {
        val shell = openShell()
        val page = CordovaPage(shell).load()
        // The arguments are an options object and the starting text, which is empty here.
        val typing = page.exec("KeyboardTool", "showKeyboardView", JSONArray().put(JSONObject()).put(""))
        val keyboard = shell.findViewById<KeyboardView>(R.id.keyboard_view)
        assertEquals(View.VISIBLE, keyboard.visibility)

        // KeyboardView exposes its listener only through a protected getter, so reflection reads
        // it, and onKey then acts as a key press with no touch coordinates.
        val keys = KeyboardView::class.java.getDeclaredMethod("getOnKeyboardActionListener")
            .apply { isAccessible = true }.invoke(keyboard) as KeyboardView.OnKeyboardActionListener
        keys.onKey('1'.code, null)
        keys.onKey('2'.code, null)
        shell.findViewById<View>(R.id.tv_finish).performClick()

        // Three answers are expected: one for each key ('1', then '12') and one from Finish that
        // repeats the text with is_show false, all keeping the callback.
        val results = page.results(typing, 3)
        assertEquals(listOf("1", "12", "12"), results.map { (it.value as JSONObject).getString("text") })
        assertEquals(listOf(true, true, false), results.map { (it.value as JSONObject).getBoolean("is_show") })
        assertEquals(listOf(true), results.map { it.keepCallback }.distinct())
    }

    @Test
    fun engineMessagesReachOnCordovaMessage() {
        // Built directly rather than through openShell, so the recording override is the one that
        // receives the engine's messages.
        val shell = Robolectric.buildActivity(RecordingShell::class.java).setup().get()
        CordovaPage(shell).load()
        // Only ids starting with onPage are compared, because other engine messages may arrive
        // too; they must be in the start-then-finish order that CordovaPage.load fires them in.
        assertEquals(listOf("onPageStarted", "onPageFinished"), shell.messages.filter { it.startsWith("onPage") })
    }

    /**
     * Loads launchUrl itself in onCreate, so CordovaPage finds a web view that has a loaded page.
     */
    class RecordingShell : CordovaActivity() {
        val messages = mutableListOf<String>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            loadUrl(launchUrl)
        }

        override fun onCordovaMessage(messageId: String) {
            messages += messageId
        }
    }
}
