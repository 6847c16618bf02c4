/*
 * Checks that a Forward call stays unanswered until the shell's onActivityResult runs, then takes
 * the result extra as its answer. An intent without that extra answers with status 9, Cordova's
 * ERROR, and a fixed message.
 */
package org.apache.cordova.plugin.laboratory

import android.app.Activity
import android.content.Intent
import com.evtevia.applib.cordova.activity.ShellHost
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/** cordova.exec("Forward", any, []): the answer is the "result" of the next screen result the shell gets. */
class ForwardTest : ShellHost() {

    @Test
    fun screenResult_answersTheCall_emptyResultIsAnError() {
        val shell = openShell()
        val page = CordovaPage(shell).load()
        while (shadowOf(app).nextStartedActivity != null) continue
        // The shell's protected onActivityResult is called by reflection with request code 5 and
        // RESULT_OK, as a finished screen would trigger it.
        fun result(data: Intent?) = ReflectionHelpers.callInstanceMethod<Any>(shell, "onActivityResult",
            from(Int::class.javaPrimitiveType, 5), from(Int::class.javaPrimitiveType, Activity.RESULT_OK), from(Intent::class.java, data))
        val id = page.exec("Forward", "scan", JSONArray())
        // Before any screen result arrives, the call has no answer.
        assertEquals(0, page.results(id, 1, 200).size)
        result(Intent().putExtra("result", "QR-42"))
        assertEquals("QR-42", page.results(id).single().value)
        val empty = page.exec("Forward", "scan", JSONArray())
        result(Intent())
        assertEquals(9 to "扫码结果为空", page.results(empty).single().let { it.status to it.value })
    }
}
