/*
 * Plays the page's half of the Cordova bridge inside Robolectric. It finds the activity's WebView
 * and takes the _cordovaNative interface from its shadow; load then fires the page events and
 * obtains the bridge secret that exec and results pass on every call. Decoded answers for all
 * callback ids collect in received, and results filters them, so a result already read is returned
 * again on later reads of the same id. Call load before exec or results; otherwise the secret
 * stays 0.
 */
package org.apache.cordova.basic

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.apache.cordova.CordovaBridge
import org.apache.cordova.ExposedJsApi
import org.json.JSONArray
import org.json.JSONTokener
import org.robolectric.Shadows.shadowOf

/**
 * The web page's side of Cordova's bridge, for tests: a plugin action goes in as cordova.js sends
 * it (the _cordovaNative interface's exec, with a callback id) and the plugin's results are read
 * back from Cordova's message queue (retrieveJsMessages), never by calling a plugin directly.
 * Make it on an activity that hosts a Cordova web view and has loaded its page.
 */
class CordovaPage(activity: Activity) {

    /** One result as cordova.js decodes it; status 1 is OK, 9 ERROR, 7 INVALID_ACTION, 8 JSON_EXCEPTION. */
    data class Result(val callbackId: String, val status: Int, val keepCallback: Boolean, val value: Any?)

    /**
     * This is the first WebView found depth-first under the decor view, and the !! fails at once
     * if the activity hosts none.
     */
    val webView: WebView = findWebView(activity.window.decorView)!!
    /**
     * The shadow's last loaded URL serves as the page URL for the client callbacks and for the
     * bridge prompt.
     */
    val url: String get() = shadowOf(webView).lastLoadedUrl
    /**
     * Robolectric's shadow keeps the objects passed to addJavascriptInterface, so the bridge
     * interface is reached without running any JavaScript.
     */
    private val api = shadowOf(webView).getJavascriptInterface("_cordovaNative") as ExposedJsApi
    private var secret = 0
    /**
     * The counter is appended to the service name to make callback ids and is shared across
     * services; for example, a page that calls Common and then Forward gets Common0 and then
     * Forward1.
     */
    private var nextId = 0
    /**
     * Holds every decoded result for all callback ids, in arrival order, and is never cleared.
     */
    private val received = mutableListOf<Result>()

    /** The web view reports the page loaded, and the page asks for the bridge secret as cordova.js does. */
    fun load(): CordovaPage {
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, url, null)
        client.onPageFinished(webView, url)
        // ExposedJsApi keeps its CordovaBridge in a private field, read here by reflection; the
        // gap_init:0 prompt is the one cordova.js sends at startup, and its reply text is parsed
        // as the secret.
        val bridge = api.javaClass.getDeclaredField("bridge").apply { isAccessible = true }.get(api) as CordovaBridge
        secret = bridge.promptOnJsPrompt(url, "", "gap_init:0").toInt()
        return this
    }

    /** cordova.exec(service, action, args): returns the callback id its results come back under. */
    fun exec(service: String, action: String, args: JSONArray = JSONArray()): String {
        val id = service + nextId++
        decode(api.exec(secret, service, action, id, args.toString()))
        return id
    }

    /** The results that reached the page for a callback id, waiting (main looper and threads) for at least [count]. */
    fun results(callbackId: String, count: Int = 1, timeoutMs: Long = 5000): List<Result> {
        // With count 0 the first pass already returns, which callers use to flush the queue and
        // run pending work without expecting an answer.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs work posted to the main thread so it can add messages before the queue is read.
            shadowOf(Looper.getMainLooper()).idle()
            decode(api.retrieveJsMessages(secret, false))
            val mine = received.filter { it.callbackId == callbackId }
            // After the deadline it returns whatever has arrived, even if that is fewer than
            // count, and callers check the size themselves.
            if (mine.size >= count || System.currentTimeMillis() > end) return mine
            // The short sleep gives plugin work on background threads time to queue its results.
            Thread.sleep(20)
        }
    }

    /** Decodes NativeToJsMessageQueue's "<length> <message>" list; "*" means more are waiting. */
    private fun decode(encoded: String?) {
        // A null reply from the queue adds nothing.
        var rest = encoded ?: return
        while (rest.isNotEmpty() && rest != "*") {
            val space = rest.indexOf(' ')
            // Each entry is a decimal length, a space, and that many characters; for example, '16
            // S01 Forward1 sA1' yields the message 'S01 Forward1 sA1' and leaves whatever follows
            // it.
            val length = rest.substring(0, space).toInt()
            val message = rest.substring(space + 1, space + 1 + length)
            rest = rest.substring(space + 1 + length)
            // Only callback messages, S for success and F for failure, become results; all other
            // queued messages are skipped.
            if (message[0] == 'S' || message[0] == 'F') {
                val head = message.split(' ', limit = 3)
                // In 'S01 Forward1 sA1', the second character '0' gives keepCallback false and the
                // rest '1' gives status 1; then come the callback id and the payload, which may be
                // absent.
                received += Result(head[1], head[0].substring(2).toInt(), head[0][1] == '1', value(head.getOrElse(2) { "" }))
            }
        }
        // Decoding recurses until a queue reply no longer ends in the marker.
        if (rest == "*") decode(api.retrieveJsMessages(secret, false))
    }

    /**
     * The payload is decoded by its first character: 'N' or nothing is null, 's' a string, 'n' a
     * number (always a Double, so 1 becomes 1.0), 't' or 'f' a boolean, and anything else is
     * parsed as JSON, such as an object.
     */
    private fun value(payload: String): Any? = when {
        payload.isEmpty() || payload == "N" -> null
        payload[0] == 's' -> payload.substring(1)
        payload[0] == 'n' -> payload.substring(1).toDouble()
        payload == "t" || payload == "f" -> payload == "t"
        else -> JSONTokener(payload).nextValue()
    }

    /**
     * Searches depth-first and takes the first WebView found among the children, in child order.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
