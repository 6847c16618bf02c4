package org.apache.cordova.plugin.YDOpenJDKepler

import com.evtevia.applib.cordova.activity.ShellHost
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The JD shop page as the page asks for it: cordova.exec("YDOpenJDKepler", any, []). */
class YDOpenJDKeplerTest : ShellHost() {

    /** The open goes to Kepler (which reports that no JD app is there): the page is not told "unknown action". */
    @Test
    fun openJDPage_isTakenAsHandled() {
        val page = CordovaPage(openShell()).load()
        while (shadowOf(app).nextStartedActivity != null) continue
        val id = page.exec("YDOpenJDKepler", "openJDUrlPage", JSONArray())
        assertEquals(0, page.results(id, 1, 300).size)
    }
}
