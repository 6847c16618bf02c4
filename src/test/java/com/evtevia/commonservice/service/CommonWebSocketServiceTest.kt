package com.evtevia.commonservice.service

import android.os.Looper
import com.evtevia.applib.cordova.activity.ShellHost
import com.quaroren.base.android.BaseApplication
import com.evtevia.quaroren.R
import com.google.gson.JsonParser
import com.norlatix.common.save.getBySp
import com.norlatix.common.save.saveBySp
import com.quaroren.base.constant.BundleName
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.constant.SgccModel
import com.quaroren.base.event.WebSocketEvent
import com.quaroren.base.helper.extended.soundPool
import com.quaroren.base.helper.extended.startServiceByARouter
import com.quaroren.base.network.HttpBaseUrl
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import standin.gateway.GatewayStandIn

/** QuaroRenApplication less its start-up providers (their routes are not all in the build yet); setup in the test's @Before. */
class PushHostApplication : BaseApplication()

/** The push channel against the gateway stand-in, opened and closed by the page through Common (openSocket / closeSocket), or as they do. */
// A sandbox of its own (the key names no class), so the app's HTTP clients are built after the stand-in's certificate is trusted.
@Config(application = PushHostApplication::class, instrumentedPackages = ["standin.push.sandbox"])
class CommonWebSocketServiceTest : ShellHost() {
    private val web = LinkedBlockingQueue<JSONObject>()
    private lateinit var at: String
    private lateinit var service: CommonWebSocketService

    @Subscribe
    fun toWeb(event: WebSocketEvent) {
        if (event.code == WebSocketEvent.SENDMSGTOWEB) web.add(event.jsonObject)
    }

    @Before
    fun up() {
        at = GatewayStandIn.start(0)
        HttpBaseUrl.MID_URL = at
        EventBus.getDefault().register(this)
        shadowOf(soundPool).clearPlayed()
    }

    @After
    fun down() {
        EventBus.getDefault().post(WebSocketEvent(WebSocketEvent.CLOSEWEBSOCKET))
        EventBus.getDefault().unregister(this)
        Thread.sleep(300)
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null) // the shell's plugins leave the bus with the process
        GatewayStandIn.stop()
        SgccModel.currentDevice = ""
        BundleName.currentBundleName = ""
    }

    /** Common "openSocket" {token, user_id}: the ids saved, the service started through the router. */
    private fun openSocket(userId: String, token: String) {
        saveBySp(PreferenceCode.TOKEN, token, "sysInfo")
        saveBySp(PreferenceCode.USER_ID, userId, "sysInfo")
        app.startServiceByARouter("/commonservice/open", "/commonservice/WebSocketService")
        service = Robolectric.buildService(CommonWebSocketService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
    }

    /** The page calls Common "openSocket" {token, user_id} through Cordova's bridge. */
    private fun pageOpensSocket(page: CordovaPage, userId: String, token: String) {
        page.exec("Common", "commonAction", JSONArray().put("openSocket").put(JSONObject().put("token", token).put("user_id", userId)))
        page.results("none", 0, 100)
        val started = shadowOf(app).nextStartedService
        assertEquals(CommonWebSocketService::class.java.name, started.component!!.className)
        service = Robolectric.buildService(CommonWebSocketService::class.java, started).create().startCommand(0, 1).get()
    }

    /** Common "setBellStatus" {status}. */
    private fun bell(status: Int) = saveBySp(PreferenceCode.SETTING_BELL_STATUS, if (status == 1) "ON" else "OFF")

    /** The next message handed to the web page, the main thread running meanwhile. */
    private fun toPage(seconds: Int = 5): JSONObject? {
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idle()
            web.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }

    private fun unacked(): Int {
        Thread.sleep(300)
        return GatewayStandIn.unacknowledged("1001")
    }

    private fun push(msg: String) = GatewayStandIn.push("1001", JsonParser.parseString(msg).asJsonObject)

    private val sounds = listOf(R.raw.play_workorder, R.raw.play_new_online_order, R.raw.play_coffee_online_order, R.raw.pay_cake_online_order,
        R.raw.play_water_delivery_assign_order, R.raw.pay_warehouse_message, R.raw.pay_meeting_room_booking)

    private fun played() = sounds.filter { shadowOf(soundPool).wasResourcePlayed(it) }.also { shadowOf(soundPool).clearPlayed() }

    @Test
    fun openSocketLogsInBeatsEvery15sAndClosesOnCheckFalse() {
        val page = CordovaPage(openShell()).load()
        pageOpensSocket(page, "1001", "token-1001")
        assertEquals("active" to "token-1001", toPage()!!.let { it.getString("msg") to it.getString("access_token") })
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals("pong", toPage()!!.getString("msg"))
        assertNull(toPage(1))
        saveBySp(PreferenceCode.REAL_TOKEN, "stale")
        pageOpensSocket(page, "1001", "token-1001")
        assertEquals("check_false", toPage()!!.getString("access_token"))
        Thread.sleep(500)
        assertFalse(service.socket.send("{}"))
    }

    @Test
    fun pushedMessageIsAcknowledgedRingsWhenTheBellIsOnAndReachesThePage() {
        openSocket("1001", "token-1001")
        toPage()
        bell(1)
        val id = push("{\"action\":\"attention\",\"work_order_id\":9001}")
        assertEquals(id, toPage()!!.getString("MSGID"))
        assertEquals(9001, toPage()!!.getInt("work_order_id"))
        assertEquals(0, unacked())
        assertEquals(listOf(R.raw.play_workorder), played())
        bell(0)
        push("{\"action\":\"attention\"}")
        toPage()
        assertEquals("attention", toPage()!!.getString("action"))
        assertEquals(listOf<Int>(), played())
    }

    @Test
    fun droppedSocketReconnectsAfter10sAndCloseSocketLogsOut() {
        val page = CordovaPage(openShell()).load()
        openSocket("1001", "token-1001")
        toPage()
        bell(1)
        service.socket.cancel()
        assertNull(toPage(8))
        assertEquals("active", toPage(8)!!.getString("msg"))
        page.exec("Common", "commonAction", JSONArray().put("closeSocket"))
        Thread.sleep(500)
        push("{\"action\":\"attention\"}")
        assertNull(toPage(2))
        assertEquals(1, unacked())
        assertEquals("", getBySp(PreferenceCode.SETTING_BELL_STATUS))
    }

    /** Frames straight into the listener: which sound each order rule picks. */
    @Test
    fun orderRulesPickTheSoundByTypeStatusWorkZoneAndPermission() {
        service = Robolectric.buildService(CommonWebSocketService::class.java).create().get()
        val sent = mutableListOf<String>()
        val socket = object : WebSocket {
            override fun send(text: String) = sent.add(text)
            override fun send(bytes: ByteString) = false
            override fun request() = Request.Builder().url("https://$at/websocket").build()
            override fun queueSize() = 0L
            override fun close(code: Int, reason: String?) = true
            override fun cancel() {}
        }
        fun frame(msg: String): List<Int> {
            service.websocketlistener.onMessage(socket, "{\"MSGID\":\"m1\",\"msg\":$msg}")
            return played()
        }
        saveBySp(PreferenceCode.WORK_ZONE, "18")
        saveBySp(PreferenceCode.USER_PERMISSION, "{\"online_settle\":1,\"online_coffee_settle\":1,\"food_preparation_order\":1}")
        val order = "{\"action\":\"online_order\",\"work_zone\":18,\"status\":%d,\"order_type\":%d}"
        assertEquals(listOf(R.raw.play_new_online_order), frame(order.format(0, 3)))
        assertEquals(listOf<Int>(), frame(order.format(0, 5)))
        BundleName.currentBundleName = "com.evtevia.xfhandheld"
        assertEquals(listOf(R.raw.play_new_online_order), frame(order.format(0, 5)))
        assertEquals(listOf(R.raw.play_coffee_online_order), frame(order.format(0, 6)))
        assertEquals(listOf<Int>(), frame(order.format(0, 8)))
        assertEquals(listOf(R.raw.play_new_online_order), frame(order.format(1, 2)))
        assertEquals(listOf<Int>(), frame(order.format(0, 3).replace("18", "21")))
        saveBySp(PreferenceCode.PAYMENT_ONLINE_ORDER_TRUMPET, "true")
        assertEquals(listOf<Int>(), frame(order.format(0, 3)))
        assertEquals("{\"action\":\"received\",\"msg\":{\"MSGID\":\"m1\"}}", sent.last())
        bell(0)
        assertEquals(listOf<Int>(), frame("{\"action\":\"warehouse_message\"}") + frame("{\"action\":\"water_delivery_assign_order\"}"))
        SgccModel.currentDevice = SgccModel.Property
        assertEquals(listOf(R.raw.pay_warehouse_message), frame("{\"action\":\"warehouse_message\"}"))
        assertEquals(listOf<Int>(), frame("{\"action\":\"water_delivery_assign_order\"}"))
        bell(1)
        assertEquals(listOf(R.raw.play_water_delivery_assign_order), frame("{\"action\":\"water_delivery_assign_order\"}"))
    }
}
