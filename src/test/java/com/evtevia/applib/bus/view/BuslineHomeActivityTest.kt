package com.evtevia.applib.bus.view

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.evtevia.applib.R
import com.evtevia.applib.cordova.activity.WebViewActivity
import com.evtevia.quaroren.AppHost
import com.norlatix.common.LwyContext
import com.norlatix.common.save.initSave
import com.quaroren.base.helper.extended.initArouter
import com.quaroren.base.network.HttpBaseUrl
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import standin.gateway.GatewayStandIn

/** The web page opens the bus home through BusPlugin; the lines come from the gateway stand-in. */
@Config(instrumentedPackages = ["standin.gateway.sandbox.bus"])
class BuslineHomeActivityTest : AppHost() {
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        screens.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GatewayStandIn.stop()
    }


    private fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The web page's call: exec("BusPlugin", ..., [{token}]) on the web shell's Cordova bridge; the home once its lines are shown. */
    private fun openHome(): RecyclerView {
        LwyContext.init(app)
        initSave()
        app.initArouter()
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        // frames only as the clock moves: the loading dialog's endless animation would run on every idle
        ShadowChoreographer.setPaused(true)
        val web = Robolectric.buildActivity(WebViewActivity::class.java).also { screens.add(it) }.setup().get()
        CordovaPage(web).load().exec("BusPlugin", "open", JSONArray("[{\"token\":\"token-1001\"}]"))
        val intent = shadowOf(app).nextStartedActivity
        val home = Robolectric.buildActivity(BuslineHomeActivity::class.java, intent).also { screens.add(it) }.setup().get()
        val list = home.findViewById<RecyclerView>(R.id.bus_line_list)
        until("lines") { list.childCount == 3 }
        return list
    }

    @Test
    fun theWebPageOpensTheHomeListingTheLines() {
        // the search row, then each line: name, first-last station, plates
        assertEquals(listOf("搜索线路或站点", "1号线", "东门-西门", "京A·10001", "2号线", "研发楼-北区食堂", "京A·10002"), texts(openHome()))
    }

    @Test
    fun aTappedLineOpensItsDetailWithItsStations() {
        openHome().getChildAt(1).performClick()
        val intent = shadowOf(app).nextStartedActivity
        val detail = Robolectric.buildActivity(BusDetailActivity::class.java, intent).also { screens.add(it) }.setup().get()
        val stations = detail.findViewById<RecyclerView>(R.id.list)
        // the direction of the time of day first: its header, then each stop with its time
        until("stations") { texts(stations).containsAll(listOf("研发楼", "07:50")) }
        assertTrue(texts(stations)[0] in listOf("东门 → 西门", "西门 → 东门"))
        assertEquals("1号线", detail.findViewById<android.widget.TextView>(R.id.common_title).text.toString())
    }

    @Test
    fun aKeywordInTheSearchRowFindsTheLineOfThatStop() {
        val list = openHome()
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val home = list.context as BuslineHomeActivity
        val dialog = (home.supportFragmentManager.findFragmentByTag("bus_search_dialog") as BuslineSearchDialog).requireView()
        dialog.findViewById<android.widget.EditText>(R.id.search_input).setText("北区")
        val results = dialog.findViewById<RecyclerView>(R.id.result_list)
        until("results") { texts(results).isNotEmpty() }
        assertEquals(listOf("2号线（研发楼 - 北区食堂）"), texts(results))
    }
}
