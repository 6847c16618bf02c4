/*
 * Shows a custom on-screen keyboard for a web page and streams the typed text back to it. execute
 * handles show, dismiss and text-seeding actions, taking the text from args[1].
 * CustomKeyboardManager posts key codes to KeyboardHandler, which edits textBuffer through addText
 * and delete or ends input with finishKeyBoard. Each change sends callJSONObject, with its text
 * and is_show fields, as a kept-open OK result on the callback from the last show or dismiss.
 */
package org.apache.cordova.plugin.KeyboardTool

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.WindowManager

import com.evtevia.applib.widgets.keyboard.CustomKeyboardManager

import java.lang.ref.WeakReference

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.apache.cordova.basic.PluginResult
import org.json.JSONArray
import org.json.JSONObject

class KeyboardTool : CordovaPlugin() {

    /**
     * Any send before a show or dismiss call has set this throws, because it is still
     * uninitialized.
     */
    lateinit var callbackContext: CallbackContext

    val SHOW = "showKeyboardView"
    val DISMISS = "hidenKeyboardView"
    val UPDATETEXT = "updateText"

    val activity: Activity by lazy { cordova.activity }

    /**
     * Receives handler, so key presses come back as messages to KeyboardHandler.
     */
    val customKeyboardManager by lazy {
        CustomKeyboardManager(activity, handler)
    }

    val handler by lazy { KeyboardHandler(this) }

    val textBuffer by lazy { StringBuffer() }

    /**
     * One object is reused for every result, and each send overwrites its fields.
     */
    val callJSONObject = JSONObject()

    init {
        callJSONObject.put("is_show", false)
        callJSONObject.put("text", "")
    }

    fun addText(text: String) {
        this.textBuffer.apply {
            append(text)
        }
        sendMsgToWeb()
    }

    fun delete() {
        textBuffer.let {
            // An empty buffer is left alone and sends no update.
            if (it.length > 0) {
                textBuffer.deleteCharAt(it.lastIndex)
                sendMsgToWeb()
            }

        }
    }

    /**
     * Replaces the whole buffer and sends nothing. For example, "ab" followed by initKBData("x")
     * gives "x".
     */
    fun initKBData(text: String) {
        textBuffer.run {
            delete(0, length)
            append(text)
        }
    }

    override fun execute(action: String, args: JSONArray, callback: CallbackContext): Boolean {
        if (action == SHOW) {
            this.callbackContext = callback
            activity.runOnUiThread {
                // FLAG_SECURE keeps the window out of screenshots while the keyboard is shown;
                // DISMISS clears it.
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
                customKeyboardManager.showSoftKeyboard()
            }
            // args[1] holds the starting text; get throws if the array has fewer than two entries.
            callJSONObject.put("text", args.get(1).toString())
            callJSONObject.put("is_show", true)
            initKBData(args.get(1).toString())
            return true
        }
        if (action == DISMISS) {
            this.callbackContext = callback
            activity.runOnUiThread {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                customKeyboardManager.dismiss()
            }
            // Sets text from args[1] but leaves textBuffer unchanged and sends no result itself.
            callJSONObject.put("text", args.get(1).toString())
            callJSONObject.put("is_show", false)

            return true
        }
        if (action == UPDATETEXT) {
            initKBData(args.get(1).toString())
            return true
        }
        return false
    }

    fun finishKeyBoard() {
        callJSONObject.put("text", textBuffer.toString())
        callJSONObject.put("is_show", false)
        val result = PluginResult(PluginResult.Status.OK, callJSONObject)
        // Keeping the callback open lets later key presses keep sending on it.
        result.setKeepCallback(true)
        this.callbackContext.sendPluginResult(result)
    }


    private fun sendMsgToWeb() {
        callJSONObject.put("text", textBuffer.toString())
        val result = PluginResult(PluginResult.Status.OK, callJSONObject)
        result.setKeepCallback(true)
        this.callbackContext.sendPluginResult(result)
    }


    class KeyboardHandler(val plugin: KeyboardTool) : Handler() {
        val reference: WeakReference<KeyboardTool> = WeakReference(plugin)

        override fun handleMessage(msg: Message) {
            val tool = reference.get()
            // 0 appends msg.obj as a String, 1 deletes the last character, 2 appends a space, and 3
            // finishes. Other codes are ignored.
            when (msg.what) {
                0X00 -> {
                    tool!!.addText(msg.obj as String)
                }
                0X01 -> {
                    tool!!.delete()
                }
                0X02 -> tool!!.addText(" ")
                0X03 -> {
                    tool!!.finishKeyBoard()
                }
            }
        }
    }
}
