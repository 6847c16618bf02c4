/*
 * Follows the app from its launcher entry to the web shell. The first activity must be the intro
 * screen, and after it finishes, the activity that settle returns must be a WebViewActivity. That
 * activity's page then calls Common's getBaseURL action, which must answer OK with
 * HttpBaseUrl.BASE_URL.
 */
package org.apache.cordova.basic

import com.evtevia.applib.cordova.activity.WebViewActivity
import com.evtevia.master.intro.activity.YDQuaroRenIntroActivity
import com.evtevia.quaroren.AppHost
import com.quaroren.base.network.HttpBaseUrl
import org.apache.cordova.basic.CordovaPage.Result
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LaunchToBridgeTest : AppHost() {

    @Test
    fun webShellReachedFromTheLauncherAnswersAPluginCall() {
        val intro = launch()
        assertTrue(intro is YDQuaroRenIntroActivity)
        intro.finish()
        val webShell = settle() as WebViewActivity

        val page = CordovaPage(webShell).load()
        val call = page.exec("Common", "commonAction", JSONArray().put("getBaseURL"))
        assertEquals(listOf(Result(call, 1, false, HttpBaseUrl.BASE_URL)), page.results(call))
    }
}
