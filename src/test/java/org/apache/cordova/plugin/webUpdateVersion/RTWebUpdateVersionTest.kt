/*
 * Checks the hot update. checkUpdateVersion takes a JSON string holding a data object. Given an
 * app_url, it downloads the zip into Const.HOT_PATH_URL, unzips it and deletes the zip. A shell
 * opened afterwards loads Const.loadURL, and its page can still call plugins. An empty data object
 * fetches nothing, and any other action is refused with status 7.
 */
package org.apache.cordova.plugin.webUpdateVersion

import com.evtevia.applib.cordova.activity.ShellHost
import com.quaroren.base.constant.Const
import com.quaroren.base.network.HttpBaseUrl
import java.io.File
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import standin.gateway.GatewayStandIn

/** The page's hot update: cordova.exec("RTWebUpdateVersion", "checkUpdateVersion", ['{"data":{"app_url":…}}']). */
// A sandbox of its own (the key names no class), so the app's HTTP clients are built after the stand-in's certificate is trusted.
@Config(instrumentedPackages = ["standin.webupdate.sandbox"])
class RTWebUpdateVersionTest : ShellHost() {

    @After
    fun stop() = GatewayStandIn.stop()

    /**
     * The data object is wrapped in an outer object and sent as one string; check's answer is
     * never compared.
     */
    private fun check(page: CordovaPage, data: JSONObject) =
        page.results(page.exec("RTWebUpdateVersion", "checkUpdateVersion", JSONArray().put(JSONObject().put("data", data).toString())), 0, 0)

    @Test
    fun theZipIsDownloadedAndUnzippedIntoTheHotCodeDir_theNextShellLoadsIt() {
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        val first = CordovaPage(openShell()).load()
        // Before the update, the first shell's page is not served from the hot code directory.
        assertFalse(first.url.startsWith("file://" + Const.HOT_PATH_URL))
        check(first, JSONObject()) // no app_url: nothing to fetch
        assertEquals(7, first.results(first.exec("RTWebUpdateVersion", "update")).single().status)

        check(first, JSONObject().put("app_url", "https://${HttpBaseUrl.MID_URL}/files/www/www-110.zip"))
        val index = File(Const.HOT_PATH_URL, "www/index.html")
        // The download and unzip happen off the test thread, so the test polls every 50 ms for up
        // to 10 s until the zip is gone and index.html exists.
        val end = System.currentTimeMillis() + 10000
        while (File(Const.HOT_PATH_URL, "www-110.zip").exists() || !index.isFile) {
            assertTrue("no hot update in 10 s", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
        assertTrue(index.readText().contains("quaroren 1.1.0"))
        assertEquals(listOf("www"), File(Const.HOT_PATH_URL).list()!!.toList()) // the zip is gone

        val next = CordovaPage(openShell()).load() // the page from file:// may reach the bridge (allow-navigation)
        // A shell opened after the update loads Const.loadURL.
        assertEquals(Const.loadURL, next.url)
        assertEquals(1, next.results(next.exec("YDNotificationManager", "notificationManager", JSONArray().put("getNotification"))).single().status)
    }
}
