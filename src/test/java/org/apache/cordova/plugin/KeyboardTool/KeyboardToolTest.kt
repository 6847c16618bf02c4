/*
 * Drives the KeyboardTool plugin as the page does and checks what the page hears back. open
 * creates a shell and loads its page, and call sends an action with the field id 'pwd' and a text.
 * tap turns a key label into touch events at that key's centre, then idles the main looper so the
 * plugin's answers are queued. The tests check that each character key and backspace sends the
 * whole text under one kept callback, that FLAG_SECURE follows the keyboard, and that a bad action
 * or missing argument returns an error status.
 */
package org.apache.cordova.plugin.KeyboardTool

import android.app.Activity
import android.inputmethodservice.KeyboardView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.evtevia.applib.cordova.activity.ShellHost
import org.apache.cordova.CordovaWebView
import org.apache.cordova.R
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The secure keyboard as the page opens it: cordova.exec("KeyboardTool", action, [field id, current text]). */
class KeyboardToolTest : ShellHost() {

    private lateinit var shell: Activity
    private lateinit var page: CordovaPage
    /**
     * The view is looked up on every use, because it can be removed and added again, as the hide
     * test shows.
     */
    private val keys get() = shell.findViewById<KeyboardView>(R.id.keyboard_view)

    private fun call(action: String, text: String) = page.exec("KeyboardTool", action, JSONArray().put("pwd").put(text))

    /**
     * Infix 'and' binds tighter than !=, so this is (flags and FLAG_SECURE) != 0, which is true
     * while the window has FLAG_SECURE set.
     */
    private fun secure() = shell.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    /** A finger on the key with this label, as the keyboard view receives it. */
    private fun tap(label: String) {
        // Only keys on the layout currently shown are searched, and first throws if no key there
        // has this label.
        val key = keys.keyboard.keys.first { it.label == label }
        // Key coordinates are relative to the keyboard's drawing area, so the view's padding is
        // added; for example, a key at x 0 with width 100 and left padding 8 is touched at x 58.
        val x = key.x + key.width / 2f + keys.paddingLeft
        val y = key.y + key.height / 2f + keys.paddingTop
        val t = SystemClock.uptimeMillis()
        // A down and an up 60 ms later at the same point make a plain tap rather than a long press
        // or a swipe.
        keys.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        keys.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open() {
        shell = openShell()
        page = CordovaPage(shell).load()
    }

    @Test
    fun eachKeyAndEachSwitchReachThePage_updateTextResetsTheText_finishSaysHidden_hideClearsSecure() {
        open()
        val shown = call("showKeyboardView", "ab")
        // Count 0 with 100 ms only flushes the queue and runs pending work, since nothing is
        // expected yet.
        page.results(shown, 0, 100)
        assertTrue(secure())
        assertEquals(View.VISIBLE, keys.visibility)
        tap("1") // it opens on numbers
        tap("⌫")
        // updateText replaces the text the keyboard builds on, so the next key continues from 'x'
        // instead of 'ab'.
        page.results(call("updateText", "x"), 0, 100)
        // The layout switches ABC, ⇧, 123 and #+= send nothing; only q, Q, the space key, 9 and #
        // add to the text.
        for (label in listOf("ABC", "q", "⇧", "Q", "空格", "123", "9", "ABC", "#+=", "#")) tap(label)
        shell.findViewById<View>(R.id.tv_finish).performClick()
        // Each answer is paired as keepCallback with 'is_show text', so a single list comparison
        // checks order, text and flags together.
        val answers = page.results(shown, 8).map { it.keepCallback to (it.value as JSONObject).let { v -> "${v.getBoolean("is_show")} ${v.getString("text")}" } }
        val typed = listOf("ab1", "ab", "xq", "xqQ", "xqQ ", "xqQ 9", "xqQ 9#").map { true to "true $it" }
        // Seven typed answers come first, then the one from Finish with is_show false and the same
        // text, all with keepCallback true.
        assertEquals(typed + (true to "false xqQ 9#"), answers)
        assertEquals(View.GONE, keys.visibility)

        val hidden = call("hidenKeyboardView", "xqQ 9#")
        // Hiding sends no answer to its own callback and clears FLAG_SECURE from the window.
        assertEquals(listOf<Any>(), page.results(hidden, 0, 100))
        assertFalse(secure())
    }

    @Test
    fun showAfterHideSoftKeyboardShowsTheKeysAgain() {
        open()
        page.results(call("showKeyboardView", ""), 0, 100)
        // appView is read by reflection to reach the plugin instance that the page is talking to.
        val appView = ReflectionHelpers.getField<CordovaWebView>(shell, "appView")
        val manager = (appView.pluginManager.getPlugin("KeyboardTool") as KeyboardTool).customKeyboardManager
        // hideSoftKeyboard takes the keyboard view out of the layout, as the null lookup after it
        // shows, so the next show must add it again.
        manager.hideSoftKeyboard(EditText(shell))
        assertNull(shell.findViewById<KeyboardView>(R.id.keyboard_view))
        page.results(call("showKeyboardView", ""), 0, 100)
        assertEquals(View.VISIBLE, shell.findViewById<KeyboardView>(R.id.keyboard_view)?.visibility)
    }

    @Test
    fun otherActionIsInvalid_showWithoutTheTextIsAJsonError() {
        open()
        // The status is 7 because the plugin does not handle this action name.
        assertEquals(7, page.results(call("openKeyboard", "")).single().status)
        // The status is 8 because showKeyboardView is given only the field id, without the text
        // argument.
        assertEquals(8, page.results(page.exec("KeyboardTool", "showKeyboardView", JSONArray().put("pwd"))).single().status)
    }
}
