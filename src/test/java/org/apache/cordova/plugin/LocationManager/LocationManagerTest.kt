/*
 * Checks two LocationManager actions from the page's side, after open loads a shell page and
 * drains the activities the shell itself started. patrol sends a broadcast carrying the mobile
 * number from its argument object and gives the page no answer. showRoadCondition starts
 * MapActivity, which must be the next activity the application started.
 */
package org.apache.cordova.plugin.LocationManager

import com.evtevia.applib.activity.MapActivity
import com.evtevia.applib.cordova.activity.ShellHost
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** cordova.exec("LocationManager", "patrol" | "showRoadCondition", args). */
class LocationManagerTest : ShellHost() {
    private lateinit var page: CordovaPage

    @Before
    fun open() {
        page = CordovaPage(openShell()).load()
        while (shadowOf(app).nextStartedActivity != null) continue
    }

    /** The patrol app is told by broadcast to log in offline with the mobile number. */
    @Test
    fun patrol_broadcastsTheOfflineLoginWithTheMobile() {
        val id = page.exec("LocationManager", "patrol", JSONArray().put(JSONObject().put("mobile", "13800000001")))
        // The call waits 200 ms with no answer expected, and the broadcast is then found by its
        // action among all recorded broadcasts.
        assertEquals(0, page.results(id, 1, 200).size)
        val sent = shadowOf(app).broadcastIntents.single { it.action == "com.evtevia.patrol.action.OfflineLoginReceiver" }
        assertEquals("13800000001", sent.getStringExtra("mobile"))
    }

    @Test
    fun showRoadCondition_opensTheMapScreen() {
        page.exec("LocationManager", "showRoadCondition", JSONArray())
        assertEquals(MapActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
