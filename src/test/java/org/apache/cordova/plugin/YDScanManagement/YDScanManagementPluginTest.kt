/*
 * Runs five scans from one page and answers each by one of two paths: a YDScanEvent posted on
 * EventBus, or the shell's onActivityResult called with request code 9. Each answer is a JSON
 * object holding code, plus data on success. Success comes with status 1 and code 0, a cancel with
 * status 9 (Cordova's ERROR) and code -1, and a scan error with status 9 and code -2.
 */
package org.apache.cordova.plugin.YDScanManagement

import android.app.Activity
import android.content.Intent
import com.evtevia.applib.cordova.activity.ShellHost
import com.quaroren.base.event.YDScanEvent
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/** cordova.exec("YDScanManagementPlugin", any, []): the scan screen's answer comes back as an event or a screen result. */
class YDScanManagementPluginTest : ShellHost() {

    @After
    fun busEnd() = ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)

    @Test
    fun scan_answeredByTheScanEvent_orByTheScreenResult() {
        val shell = openShell()
        val page = CordovaPage(shell).load()
        while (shadowOf(app).nextStartedActivity != null) continue
        fun scan() = page.exec("YDScanManagementPlugin", "scan", JSONArray())
        // onActivityResult is protected, so it is reached by reflection; every screen result here
        // uses request code 9.
        fun result(code: Int, data: Intent?) = ReflectionHelpers.callInstanceMethod<Any>(shell, "onActivityResult",
            from(Int::class.javaPrimitiveType, 9), from(Int::class.javaPrimitiveType, code), from(Intent::class.java, data))
        // Pairs the call's status with its value parsed as a JSON object.
        fun answer(id: String) = page.results(id).single().let { it.status to JSONObject(it.value.toString()) }

        val first = scan()
        assertNull(shadowOf(app).nextStartedActivity) // the Huawei scan screen's route is lost here
        EventBus.getDefault().post(YDScanEvent(YDScanEvent.YDScanSuccess, "QR-1"))
        answer(first).let { assertEquals(1, it.first); assertEquals("QR-1", it.second.getString("data")); assertEquals(0, it.second.getInt("code")) }

        val second = scan()
        // The scanned text travels in the qr_scan_result extra.
        result(Activity.RESULT_OK, Intent().putExtra("qr_scan_result", "QR-2"))
        assertEquals("QR-2", answer(second).second.getString("data"))
        val cancelled = scan()
        result(Activity.RESULT_CANCELED, Intent())
        assertEquals(9 to -1, answer(cancelled).let { it.first to it.second.getInt("code") })
        val cancelledWithoutData = scan()
        // A cancel with a null Intent must still answer, with the same status and code as a cancel
        // that carries data.
        result(Activity.RESULT_CANCELED, null) // a screen that sets no data
        assertEquals(9 to -1, answer(cancelledWithoutData).let { it.first to it.second.getInt("code") })

        val third = scan()
        // An error event carries no scanned text.
        EventBus.getDefault().post(YDScanEvent(YDScanEvent.YDScanError))
        assertEquals(9 to -2, answer(third).let { it.first to it.second.getInt("code") })
    }
}
