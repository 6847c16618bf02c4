/*
 * Drives the bus screens end to end under Robolectric. Each test writes an edited copy of
 * GatewayStandIn's default records, starts GatewayStandIn with that file and points
 * HttpBaseUrl.MID_URL at it. It then signs in through the web shell's Cordova bridge and opens
 * BuslineHomeActivity with BusPlugin's "open". Screens the app starts are built by next() and kept
 * in screens; the teardown destroys them, stops the gateway and clears EventBus's default
 * instance. Later steps change the served records through GatewayStandIn.records(), and Heard and
 * Searches record the BusEventHub events a test waits on.
 */
package com.evtevia.applib.bus.view

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.evtevia.applib.R
import com.evtevia.applib.bus.BusEventHub
import com.evtevia.applib.bus.provider.BusInfoProvider
import com.evtevia.applib.cordova.activity.WebViewActivity
import com.evtevia.quaroren.AppHost
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norlatix.common.LwyContext
import com.norlatix.common.eventbus.BusProvider
import com.norlatix.common.save.initSave
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.dialog.YDAnimationDialog
import com.quaroren.base.helper.extended.initArouter
import com.quaroren.base.network.HttpBaseUrl
import java.io.File
import java.time.Duration
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import standin.gateway.GatewayStandIn

/** The web page opens the bus home through BusPlugin; everything shown comes from the gateway stand-in. */
@Config(instrumentedPackages = ["standin.gateway.sandbox.bus"])
class BuslineHomeActivityTest : AppHost() {
    /**
     * Every activity controller a test built, in start order, so the teardown can destroy them
     * newest first.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    private lateinit var page: CordovaPage
    /**
     * The id that Common's "command" exec returned; page.results(command) later yields what the
     * app sent back on that channel.
     */
    private lateinit var command: String

    @After
    fun stop() {
        // Newest screens go first, and screens already destroyed are skipped, so each is torn down
        // once.
        screens.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GatewayStandIn.stop()
        // Clearing the static default instance gives the next test a fresh EventBus, without the
        // subscribers this one registered.
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
    }


    /** Starts the screen the app asked for last. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(): T {
        // The intent is taken off the application's shadow, so each started screen is built once;
        // call next() right after the action that starts it. The intent is passed to
        // buildActivity, so the screen sees its extras.
        val intent = shadowOf(app).nextStartedActivity
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).also { screens.add(it) }.setup().get()
    }

    /**
     * The web page signs in (its work zone), listens on Common's command channel and calls
     * exec("BusPlugin", ..., [{token}]) on the web shell's Cordova bridge; [edit] changes the stand-in's records.
     */
    private fun openHome(zone: String = "18", edit: (JsonObject) -> Unit = {}): BuslineHomeActivity {
        LwyContext.init(app)
        initSave()
        app.initArouter()
        // The default records are parsed, passed to edit and written to
        // target/bus-gateway-data.json for GatewayStandIn to serve, so a test's edits shape every
        // answer from the first request.
        val data = JsonParser.parseString(File(GatewayStandIn.DEFAULT_DATA).readText()).asJsonObject.also(edit)
        val file = File("target/bus-gateway-data.json").apply { writeText(data.toString()) }
        // The port is fixed at 28091, so each test relies on the teardown's GatewayStandIn.stop()
        // before it starts the gateway again.
        HttpBaseUrl.MID_URL = GatewayStandIn.start(28091, file.toPath())
        // frames only as the clock moves: the loading dialog's endless animation would run on every idle
        ShadowChoreographer.setPaused(true)
        // The shell is built and its page loaded first, because the sign-in and the plugin call
        // both go through its Cordova bridge.
        page = CordovaPage(Robolectric.buildActivity(WebViewActivity::class.java).also { screens.add(it) }.setup().get()).load()
        val account = JSONObject()
        with(PreferenceCode) {
            // Every account field gets "v", and only WORK_ZONE varies: the home shows the bus
            // location entry in zone 17 and hides it in the default 18.
            listOf(USER_ID, TOKEN, DEPARTMENT, DEPARTMENTID, REALNAME, WORK_CARD, MOBILE, ACTUAL_NAME, WORK_ZONE_NAME,
                    CREDENTIAL_TYPE, CREDENTIAL_TYPE_NAME, BUILD, VERSION).forEach { account.put(it, "v") }
            account.put(WORK_ZONE, zone)
        }
        page.exec("Common", "commonAction", JSONArray().put("setAccountID").put(account))
        command = page.exec("Common", "commonAction", JSONArray().put("command"))
        // The account is set before BusPlugin opens the home, so the home starts with this zone
        // already stored; the intent carries token-1001.
        page.exec("BusPlugin", "open", JSONArray("[{\"token\":\"token-1001\"}]"))
        return next()
    }

    /** The home's list once it shows [rows] rows (the search row and the lines). */
    private fun lines(home: Activity, rows: Int = 3) = home.findViewById<RecyclerView>(R.id.bus_line_list).also { list ->
        until("lines") { list.childCount == rows }
    }

    /** The home with 20 lines on its first page (1号线, 2号线, 线1..线18) and 夜班1号 (119), 夜班2号 (120) on its second, not loaded yet. */
    private fun openHomeWithNightLines() = openHome { data ->
        val all = data.getAsJsonArray("bus_lines")
        // Each added line copies the first line and changes only its id and name. it = 1..18 gives
        // 线1..线18 (ids 101..118), and 19 and 20 give the two night lines.
        val first = all[0].asJsonObject
        (1..20).forEach { all.add(first.deepCopy().apply { addProperty("id", 100 + it); addProperty("name", if (it > 18) "夜班${it - 18}号" else "线$it") }) }
    }.also { home -> until("page 1") { home.findViewById<RecyclerView>(R.id.bus_line_list).adapter!!.itemCount == 21 } }

    /** The search box, opened from the home's search row. */
    private fun searchBox(home: BuslineHomeActivity): View {
        // Row 0 of the home list is the search row; tapping it shows BuslineSearchDialog under the
        // tag "bus_search_dialog".
        home.findViewById<RecyclerView>(R.id.bus_line_list).getChildAt(0).performClick()
        // a frame passes: the commit waits behind the layout pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return (home.supportFragmentManager.findFragmentByTag("bus_search_dialog") as BuslineSearchDialog).requireView()
    }

    /** The night lines the search box finds, once shown. */
    private fun nightLines(box: View) = box.findViewById<RecyclerView>(R.id.result_list).also { results ->
        box.findViewById<EditText>(R.id.search_input).setText("夜班")
        // Results read "name（first - last）". Both night lines are found although they sit on page
        // 2, which the home has not loaded.
        until("results") { texts(results) == listOf("夜班1号（东门 - 西门）", "夜班2号（东门 - 西门）") }
    }

    @Test
    fun theWebPageOpensTheHomeListingTheLines() {
        val home = openHome()
        // the search row, then each line: name, first-last station, plates
        assertEquals(listOf("搜索线路或站点", "1号线", "东门-西门", "京A·10001", "2号线", "研发楼-北区食堂", "京A·10002"), texts(lines(home)))
        // Zone 18 hides the bus location entry; the zone 17 test taps it.
        assertEquals(View.GONE, home.findViewById<View>(R.id.cl_bus_location).visibility)
        // the first start asks for the storage permission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageWithoutRepeatingALine() {
        // The records hold 1号线 and 2号线, then 线1..线19 (ids 101..119), a copy of the first line and
        // 末班线 (id 200). Page 1 takes 20 lines and page 2 the other three.
        val home = openHome { data ->
            val all = data.getAsJsonArray("bus_lines")
            val first = all[0].asJsonObject
            fun line(id: Int, name: String) = first.deepCopy().apply { addProperty("id", id); addProperty("name", name) }
            (1..19).forEach { all.add(line(100 + it, "线$it")) }
            // page 2: the last new line, line 11 again, one more
            all.add(first.deepCopy())
            all.add(line(200, "末班线"))
        }
        val list = home.findViewById<RecyclerView>(R.id.bus_line_list)
        // 21 rows: the search row plus 20 lines.
        until("page 1") { list.adapter!!.itemCount == 21 }
        list.scrollToPosition(20)
        // Scrolling to the last row loads page 2, which holds 线19, the repeated first line and
        // 末班线. 23 rows means only two were added, so the repeat was dropped.
        until("page 2") { list.adapter!!.itemCount == 23 }
        list.scrollToPosition(22)
        until("last line") { "末班线" in texts(list) }
    }

    @Test
    fun withoutLinesTheHomeSaysThereIsNoBus() {
        // An empty bus_lines array makes the gateway return no lines.
        val home = openHome { it.add("bus_lines", JsonArray()) }
        until("no bus") { texts(home.findViewById(R.id.page_frame)) == listOf("当前暂无可用班车") }
    }

    @Test
    fun aRefusalOfTheServerShowsItsMessage() {
        // The record's http_key no longer matches, so the gateway refuses the request and its
        // message must show in page_frame.
        val home = openHome { it.addProperty("http_key", "another key") }
        until("tip") { texts(home.findViewById(R.id.page_frame)).contains("签名错误") }
    }

    @Test
    fun theMapTabMarksEveryStopAndATapShowsItsPopup() {
        val home = openHome()
        home.findViewById<View>(R.id.btn_map_query).performClick()
        val map = home.findViewById<MapView>(R.id.map_busline_view).map
        // Five markers: 研发楼 is marked once, although both default lines stop there.
        until("stops") { map.overlays.size == 5 }
        val stops = map.overlays.map { it as Marker }
        assertEquals(listOf("东门", "科创五街", "研发楼", "西门", "北区食堂"), stops.map { it.title })
        assertEquals(13f, map.mapStatus.zoom, 0f)
        // Tapping 研发楼 (index 2) opens an info window at that stop's latitude; three seconds later
        // it has closed without another tap.
        assertTrue(map.performMarkerClick(stops[2]))
        assertEquals(39.8016, map.infoWindow.position.latitude, 1e-9)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(map.infoWindow)
    }

    @Test
    fun inZone17TheBusLocationEntryOpensItsPageAndTheEvaluationMenuTellsTheWebPage() {
        val home = openHome("17")
        lines(home)
        home.findViewById<View>(R.id.cl_bus_location).performClick()
        assertEquals("班车位置", next<Activity>().findViewById<TextView>(R.id.common_title).text.toString())
        val menu = home.findViewById<TextView>(R.id.menu_tv)
        until("evaluation menu") { menu.visibility == View.VISIBLE }
        menu.performClick()
        // Tapping the menu sends this JSON to the web page on the command channel and finishes the
        // home.
        assertEquals("{\"from\":\"bus\",\"router\":\"evaluate\"}", page.results(command).single().value.toString())
        assertTrue(home.isFinishing)
    }

    @Test
    fun aTappedLineShowsItsStationsAndItsVehiclesAsTheyMove() {
        // Granted before the detail opens, so it can use the simulated fix below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Child 1 is the first line, 1号线, below the search row.
        lines(openHome()).getChildAt(1).performClick()
        val detail = next<BusDetailActivity>()
        val stations = detail.findViewById<RecyclerView>(R.id.list)
        assertEquals("1号线", detail.findViewById<TextView>(R.id.common_title).text.toString())
        // the direction of the time of day first: its header, then each stop with its time
        until("stations") { texts(stations).containsAll(listOf("研发楼", "07:50")) }
        // Which direction comes first depends on the time of day, so the header expected after
        // switching is derived from the first one.
        val forward = texts(stations)[0] == "东门 → 西门"
        detail.findViewById<View>(R.id.switch_direction_btn).performClick()
        until("switched") { texts(stations)[0] == if (forward) "西门 → 东门" else "东门 → 西门" }

        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.798; longitude = 116.5287; time = System.currentTimeMillis() }
        shadowOf(detail.getSystemService(LocationManager::class.java)).simulateLocation(here)
        val map = detail.findViewById<MapView>(R.id.baidu_mapview).map
        // Station markers carry titles, so the vehicle's marker is the one without.
        fun bus() = map.overlays.map { it as Marker }.singleOrNull { it.title == null }
        until("vehicle") { bus() != null }
        // the vehicle's record says it has reached 研发楼: that row shows the arrival and the bus, 西门's row neither
        fun row(name: String) = (0 until stations.childCount).map { stations.getChildAt(it) }.first { name in texts(it) }
        until("arrival") { texts(row("研发楼")) == listOf("研发楼", "07:50", "已到站") }
        assertEquals(View.VISIBLE, row("研发楼").findViewById<View>(R.id.bus_icon_iv).visibility)
        assertEquals(listOf("西门", "08:05"), texts(row("西门")))
        assertEquals(View.GONE, row("西门").findViewById<View>(R.id.bus_icon_iv).visibility)
        assertEquals(39.798, bus()!!.position.latitude, 1e-5)
        assertEquals(17f, map.mapStatus.zoom, 0f)
        // the stand-in's vehicle moves; the next poll, 5 s later, moves its marker
        GatewayStandIn.records().getAsJsonArray("bus_locations")[0].asJsonObject.addProperty("amap_lat", 39.8)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        until("moved") { Math.abs(bus()!!.position.latitude - 39.8) < 1e-5 }
        until("distance") { texts(stations).any { it.matches(Regex("最近一辆车距离您还有\\d+\\.\\d\\d米")) } }

        val menu = detail.findViewById<TextView>(R.id.menu_tv)
        assertEquals("地图", menu.text.toString())
        menu.performClick()
        assertEquals("详情", menu.text.toString())
    }

    @Test
    fun aLineWithoutReturnStopsOpensAndItsPartsShowOnlyItsOwnVehicles() {
        // Without reverse_stops_config the line has one direction, so its header must read 东门 →
        // 西门.
        val home = openHome { it.getAsJsonArray("bus_lines")[0].asJsonObject.remove("reverse_stops_config") }
        lines(home).getChildAt(1).performClick()
        val detail = next<BusDetailActivity>()
        val stations = detail.findViewById<RecyclerView>(R.id.list)
        until("arrival") { "已到站" in texts(stations) }
        assertEquals("东门 → 西门", texts(stations)[0])
        // the line's station list and map parts, shown on its detail screen
        val args = Bundle().apply { putInt("bus_line_id", 11) }
        val info = BuslineInfoFragment().apply { arguments = args }
        val part = BuslineMapFragment().apply { arguments = args }
        // commitNow attaches both parts at once, so their views exist before the events below.
        detail.supportFragmentManager.beginTransaction().add(android.R.id.content, info).add(android.R.id.content, part).commitNow()
        // another line's vehicles arrive, as its detail screen asks for them: both lists keep this line's
        val heard = Heard().also { BusProvider.get().register(it) }
        BusInfoProvider.get().retrieveBusInfoByBusline(12)
        until("other line") { heard.changed == listOf(12) }
        // One frame lets any list update caused by that event run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue("已到站" in texts(stations))
        assertTrue("已到站" in texts(info.requireView()))
        // the detail screen's poll, every 5 s, moves the vehicle on the map part too
        val map = part.requireView().findViewById<MapView>(R.id.baidu_mapview).map
        // Each marker becomes (title, latitude rounded to three places): Math.round(39.7981 *
        // 1000) / 1000.0 gives 39.798.
        fun vehicles() = map.overlays.map { (it as Marker).title to Math.round(it.position.latitude * 1000) / 1000.0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        until("vehicle") { vehicles() == listOf("京A·10001" to 39.798) }
        GatewayStandIn.records().getAsJsonArray("bus_locations")[0].asJsonObject.addProperty("amap_lat", 39.8)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        until("moved") { vehicles() == listOf("京A·10001" to 39.8) }
    }

    @Test
    fun aLineOfTheSecondPageFoundByTheSearchIsFetchedAndPolledAndOneTheServerDropsLeavesTheOthersOpenable() {
        val home = openHomeWithNightLines()
        val results = nightLines(searchBox(home))
        // The first result is 夜班1号 (id 119), which the home has not loaded, so the detail's title
        // appears only after the line is fetched by id.
        results.getChildAt(0).performClick()
        val detail = next<BusDetailActivity>()
        until("fetched") { detail.findViewById<TextView>(R.id.common_title).text.toString() == "夜班1号" }
        val map = detail.findViewById<MapView>(R.id.baidu_mapview).map
        fun bus() = map.overlays.map { it as Marker }.singleOrNull { it.title == null }
        until("vehicle") { bus() != null }
        GatewayStandIn.records().getAsJsonArray("bus_locations")[0].asJsonObject.addProperty("amap_lat", 39.8)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        until("polled") { Math.abs(bus()!!.position.latitude - 39.8) < 1e-5 }
        // the server drops 夜班2号 before it is opened: its fetch finds nothing, and a listed line still opens
        val all = GatewayStandIn.records().getAsJsonArray("bus_lines")
        // The last record is 夜班2号 (id 120).
        all.remove(all.size() - 1)
        val heard = Heard().also { BusProvider.get().register(it) }
        results.getChildAt(1).performClick()
        next<BusDetailActivity>()
        // The fetch of 120 still ends in a BusFetchEvent, so anything waiting on it gets an
        // answer.
        until("answer") { heard.fetched == listOf(120) }
        // A line already on the home's list still opens after the failed fetch.
        home.findViewById<RecyclerView>(R.id.bus_line_list).getChildAt(1).performClick()
        assertEquals("1号线", next<BusDetailActivity>().findViewById<TextView>(R.id.common_title).text.toString())
    }

    @Test
    fun withTheGatewayDownALineFetchASearchAndTheHomeAreStillAnswered() {
        val home = openHomeWithNightLines()
        val box = searchBox(home)
        val results = nightLines(box)
        val heard = Heard().also { BusProvider.get().register(it) }
        // With the gateway stopped, every request from here on fails.
        GatewayStandIn.stop()
        results.getChildAt(0).performClick()
        next<BusDetailActivity>()
        until("fetch answered") { heard.fetched == listOf(119) }
        box.findViewById<EditText>(R.id.search_input).setText("夜班2")
        // Typing "夜班2" with the gateway down hides the result list.
        until("no results") { results.visibility == View.GONE }
        page.exec("BusPlugin", "open", JSONArray("[{\"token\":\"token-1001\"}]"))
        next<BuslineHomeActivity>()
        // Opening the home again must still end its loading dialog even though its request fails.
        until("loading ended") { YDAnimationDialog.animationDialog == null }
    }

    /**
     * Records the line ids of fetch and info-changed events in arrival order; a test registers it
     * just before the action it waits on.
     */
    class Heard {
        val fetched = mutableListOf<Int>()
        val changed = mutableListOf<Int>()

        @Subscribe
        fun on(event: BusEventHub.BusFetchEvent) {
            fetched += event.busLineId
        }

        @Subscribe
        fun on(event: BusEventHub.BusInfoChangedEvent) {
            changed += event.busLineId
        }
    }

    /**
     * Records each SearchEvent's keyword, showing how many searches the box started.
     */
    class Searches {
        val keywords = mutableListOf<String>()

        @Subscribe
        fun on(event: BusEventHub.SearchEvent) {
            keywords += event.mKeyword
        }
    }

    @Test
    fun aSearchFindsTheLineOfAStopOnceAndKeepsTheKeywordInTheHistory() {
        val home = openHome()
        val list = lines(home)
        val searches = Searches().also { BusProvider.get().register(it) }
        fun dialog() = searchBox(home)
        fun search(dialog: View, keyword: String, result: String) {
            dialog.findViewById<EditText>(R.id.search_input).setText(keyword)
            val results = dialog.findViewById<RecyclerView>(R.id.result_list)
            until("results") { texts(results) == listOf(result) }
            results.getChildAt(0).performClick()
            assertTrue(next<Activity>() is BusDetailActivity)
        }
        var box = dialog()
        // 北区 finds 2号线 through its stop 北区食堂, and 东门 finds 1号线. Each search has exactly one
        // result, and tapping it opens BusDetailActivity.
        search(box, "北区", "2号线（研发楼 - 北区食堂）")
        search(box, "东门", "1号线（东门 - 西门）")
        // one search per keystroke
        assertEquals(listOf("北区", "东门"), searches.keywords)

        // Cancel closes the box, and a frame passes so the dialog is gone before it is opened
        // again.
        box.findViewById<View>(R.id.cancel_btn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        box = dialog()
        val history = box.findViewById<RecyclerView>(R.id.list)
        // History is listed newest first: 东门 was searched after 北区.
        until("history") { texts(history).take(3) == listOf("搜索历史", "东门", "北区") }
        // Child 2 is 北区, below the header and 东门.
        history.getChildAt(2).performClick()
        assertEquals("北区", box.findViewById<EditText>(R.id.search_input).text.toString())
        until("re-search") { texts(box.findViewById(R.id.result_list)) == listOf("2号线（研发楼 - 北区食堂）") }
        // Child 3, after the two keywords, empties the history.
        history.getChildAt(3).performClick()
        until("cleared") { history.adapter!!.itemCount == 0 }
    }
}
