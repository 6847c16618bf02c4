/*
 * Opens the vehicle plugin from a loaded shell page, first with a token, expecting no answer and
 * no started screen, then with an empty argument object, expecting Cordova's INVALID_ACTION status
 * 7.
 */
package org.apache.cordova.plugin.YDVehicleManagement

import com.evtevia.applib.cordova.activity.ShellHost
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** cordova.exec("YDVehicleManagementPlugin", any, [{token}]). */
class YDVehicleManagementPluginTest : ShellHost() {

    /** The vehicle screen belongs to the property app: its route is lost here; without a token the call is refused. */
    @Test
    fun withToken_routeLostButHandled_withoutToken_refused() {
        val page = CordovaPage(openShell()).load()
        // The shell's own start-up screens are drained first, so the null check after the call
        // sees only what the plugin starts.
        while (shadowOf(app).nextStartedActivity != null) continue
        val id = page.exec("YDVehicleManagementPlugin", "open", JSONArray().put(JSONObject().put("token", "t1")))
        assertEquals(0, page.results(id, 1, 200).size)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(7, page.results(page.exec("YDVehicleManagementPlugin", "open", JSONArray().put(JSONObject()))).single().status)
    }
}
