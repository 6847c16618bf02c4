/*
 * Robolectric tests of CommonWebSocketService, the push channel a Cordova page opens through the
 * Common plugin's commonAction, run against GatewayStandIn. Each test opens the shell, loads a
 * CordovaPage and calls common(). openSocket() then takes the service start the plugin requested
 * and builds the service by hand with that intent, since Robolectric only records started
 * services. Results come back on the callback channel that exec returns and are polled with
 * page.results, while GatewayStandIn records pushes, acknowledgements and close codes. up() and
 * down() reset the gateway, the sound pool, the bus and the static device and bundle names, so no
 * state carries into the next test.
 */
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
import com.quaroren.base.network.HttpBaseUrl
import java.time.Duration
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import standin.gateway.GatewayStandIn

/** QuaroRenApplication less its start-up providers (X5, face SDK): ShellHost's @Before does the start these tests need. */
class PushHostApplication : BaseApplication()

/** The push channel against the gateway stand-in, driven by the web page through Common (openSocket / setBellStatus / closeSocket). */
// A sandbox of its own (the key names no class), so the app's HTTP clients are built after the stand-in's certificate is trusted.
@Config(application = PushHostApplication::class, instrumentedPackages = ["standin.push.sandbox"])
class CommonWebSocketServiceTest : ShellHost() {
    /**
     * Address returned by GatewayStandIn.start; it becomes MID_URL and also the host in the fake
     * socket's request URL.
     */
    private lateinit var at: String
    /**
     * Set by openSocket, or built directly in rulesPickTheSound.
     */
    private lateinit var service: CommonWebSocketService
    private lateinit var page: CordovaPage

    @Before
    fun up() {
        at = GatewayStandIn.start(0)
        HttpBaseUrl.MID_URL = at
        // Clears sounds that earlier tests played on the shared soundPool.
        shadowOf(soundPool).clearPlayed()
    }

    @After
    fun down() {
        // Asks the service to close any open socket; the short sleep lets the close finish before
        // the gateway stops.
        EventBus.getDefault().post(WebSocketEvent(WebSocketEvent.CLOSEWEBSOCKET))
        Thread.sleep(300)
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null) // the shell's plugins leave the bus with the process
        GatewayStandIn.stop()
        // These statics steer the sound rules and must be empty for the next test.
        SgccModel.currentDevice = ""
        BundleName.currentBundleName = ""
    }

    private fun common(sub: String, args: JSONObject? = null) =
        page.exec("Common", "commonAction", JSONArray().put(sub).apply { if (args != null) put(args) })

    /** The page calls Common "openSocket" {token, user_id}; the service it starts runs. Returns the page's kept channel. */
    private fun openSocket(userId: String = "1001", token: String = "token-$userId"): String {
        val channel = common("openSocket", JSONObject().put("token", token).put("user_id", userId))
        // Waiting on a channel that never gets results just runs the main thread for 100 ms, so
        // the plugin's service start is recorded.
        page.results("none", 0, 100)
        val started = shadowOf(app).nextStartedService
        assertEquals(CommonWebSocketService::class.java.name, started.component!!.className)
        // startCommand(0, 1) delivers the recorded intent with flags 0 and start id 1.
        service = Robolectric.buildService(CommonWebSocketService::class.java, started).create().startCommand(0, 1).get()
        return channel
    }

    /** What reached the page on a channel once it has [count] results (the main thread running meanwhile). */
    private fun onPage(channel: String, count: Int, ms: Long = 8000) = page.results(channel, count, ms).map { it.value as JSONObject }

    /**
     * setBellStatus must answer exactly one result, with status 1, Cordova's OK.
     */
    private fun bell(status: Int) = assertEquals(1, page.results(common("setBellStatus", JSONObject().put("status", status))).single().status)

    private fun unacked(): Int {
        // Acknowledgements arrive asynchronously, so the check waits 300 ms before asking how many
        // pushes to user 1001 remain unacknowledged.
        Thread.sleep(300)
        return GatewayStandIn.unacknowledged("1001")
    }

    private fun push(msg: String) = GatewayStandIn.push("1001", JsonParser.parseString(msg).asJsonObject)

    /**
     * Every sound the service can play; played() returns those played since the last clear, in
     * this list's order, then clears again.
     */
    private val sounds = listOf(R.raw.play_workorder, R.raw.play_new_online_order, R.raw.play_coffee_online_order, R.raw.pay_cake_online_order,
        R.raw.play_water_delivery_assign_order, R.raw.pay_warehouse_message, R.raw.pay_meeting_room_booking)

    private fun played() = sounds.filter { shadowOf(soundPool).wasResourcePlayed(it) }.also { shadowOf(soundPool).clearPlayed() }

    @Test
    fun openSocketLogsInBeatsEvery15sAndStaysClosedOnCheckFalse() {
        page = CordovaPage(openShell()).load()
        val channel = openSocket()
        // The first result on the channel is the login answer: msg "active" and the token the page
        // gave.
        assertEquals("active" to "token-1001", onPage(channel, 1)[0].let { it.getString("msg") to it.getString("access_token") })
        Thread.sleep(300)
        // Fifteen seconds of main-looper time fires one heartbeat, and its "pong" arrives as the
        // second result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals("pong", onPage(channel, 2)[1].getString("msg"))
        // A one-second wait for a third result still finds two, so that window sent no second
        // beat.
        assertEquals(2, onPage(channel, 3, 1000).size)
        saveBySp(PreferenceCode.REAL_TOKEN, "stale")
        val again = openSocket()
        // With REAL_TOKEN changed, the next login answers check_false.
        assertEquals("check_false", onPage(again, 1)[0].getString("access_token"))
        Thread.sleep(500)
        // After check_false the gateway records close code 1001 with reason check_false.
        assertEquals(1001 to "check_false", GatewayStandIn.lastCloseCode to GatewayStandIn.lastCloseReason)
        assertFalse(service.socket.send("{}"))
        assertEquals(1, onPage(again, 2, 11000).size) // no new login after the reconnect delay
    }

    @Test
    fun openingAgainClosesTheSocketItReplacesAndTheNewOneBeats() {
        page = CordovaPage(openShell()).load()
        onPage(openSocket(), 1)
        val first = service.socket
        val again = common("openSocket", JSONObject().put("token", "token-1001").put("user_id", "1001"))
        page.results("none", 0, 100)
        // The second start goes to the same service instance with start id 2, so the socket it
        // opens replaces the first.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2) // the service runs: the system hands it the second start
        assertEquals("active", onPage(again, 1)[0].getString("msg"))
        // send returns false because the replaced socket has been closed.
        assertFalse(first.send("{}"))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals("pong", onPage(again, 2)[1].getString("msg"))
    }

    @Test
    fun pushedMessageIsAcknowledgedRingsWhenTheBellIsOnAndReachesThePageOnItsKeptChannel() {
        page = CordovaPage(openShell()).load()
        val channel = openSocket()
        onPage(channel, 1)
        bell(1)
        val id = push("{\"action\":\"attention\",\"work_order_id\":9001}")
        // Three results on the kept channel: the login, then two for the push, one carrying its
        // MSGID and one carrying the pushed body.
        val got = page.results(channel, 3, 8000)
        assertEquals(listOf(true, true, true), got.map { it.keepCallback })
        assertEquals(id, (got[1].value as JSONObject).getString("MSGID"))
        assertEquals(9001, (got[2].value as JSONObject).getInt("work_order_id"))
        // The push was acknowledged, so nothing is left unacknowledged for user 1001.
        assertEquals(0, unacked())
        assertEquals(listOf(R.raw.play_workorder), played())
        bell(0)
        push("{\"action\":\"attention\"}")
        // With the bell off the push still reaches the page as the fifth result, only without a
        // sound.
        assertEquals("attention", onPage(channel, 5)[4].getString("action"))
        assertEquals(listOf<Int>(), played())
    }

    @Test
    fun droppedSocketReconnectsAfter10sAndCloseSocketClosesWith1001AndStaysLoggedOut() {
        page = CordovaPage(openShell()).load()
        val channel = openSocket()
        onPage(channel, 1)
        bell(1)
        // cancel() drops the socket without a close frame, so the gateway still shows close code
        // 0.
        service.socket.cancel()
        // After 8 s only the first result has arrived; the reconnect login comes in the next wait,
        // about 10 s after the drop.
        assertEquals(1, onPage(channel, 2, 8000).size)
        assertEquals("active", onPage(channel, 2)[1].getString("msg"))
        assertEquals(0, GatewayStandIn.lastCloseCode)
        common("closeSocket")
        // Waits until GatewayStandIn has recorded a close.
        until("the close") { GatewayStandIn.lastCloseCode != 0 }
        assertEquals(1001 to "退出登录", GatewayStandIn.lastCloseCode to GatewayStandIn.lastCloseReason)
        push("{\"action\":\"attention\"}")
        assertEquals(2, onPage(channel, 3, 11000).size) // no new login after the reconnect delay
        // The push sent after closeSocket is never acknowledged.
        assertEquals(1, unacked())
        // closeSocket also clears the saved bell status.
        assertEquals("", getBySp(PreferenceCode.SETTING_BELL_STATUS))
    }

    /** Frames straight into the listener: which sound each rule picks (bell off only when "OFF"; order type, status, work zone, permissions). */
    @Test
    fun rulesPickTheSound() {
        // No start command is sent: frames go straight into the listener, with a fake socket that
        // only records what the service sends.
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
        // The placeholders fill status, then order_type; work_zone 18 matches the WORK_ZONE saved
        // below.
        val order = "{\"action\":\"online_order\",\"work_zone\":18,\"status\":%d,\"order_type\":%d}"
        val all = "{\"online_settle\":1,\"online_coffee_settle\":1,\"online_cake_settle\":1,\"online_supermarket_settle\":1,\"food_preparation_order\":1}"
        val handheld = "com.evtevia.xfhandheld"
        // expected sounds, message, bundle, device, bell, user permissions, online order trumpet
        data class Rule(val sounds: List<Int>, val msg: String, val bundle: String = "", val device: String = "", val bell: String = "",
                        val permission: String = "{\"online_settle\":1}", val trumpet: String = "")
        val newOrder = listOf(R.raw.play_new_online_order)
        // Reading the table: a type-3 order with status 0 rings only with online_settle
        // permission, and status 1, zone 21 or a trumpet value of "true" silence it. Type 5 rings
        // on the handheld bundle or with all permissions, and type 3 stays silent on the handheld.
        // Water and warehouse messages ring only on the Property device, where the warehouse
        // message rings even with the bell "OFF".
        val rules = listOf(
            Rule(listOf(R.raw.play_workorder), "{\"action\":\"attention\"}"),
            Rule(listOf(R.raw.play_workorder), "{\"action\":\"attention\"}", bell = "ON"),
            Rule(listOf(), "{\"action\":\"attention\"}", bell = "OFF"),
            Rule(listOf(R.raw.pay_meeting_room_booking), "{\"action\":\"meeting_room_booking\"}"),
            Rule(listOf(), "{\"action\":\"water_delivery_assign_order\"}"),
            Rule(listOf(R.raw.play_water_delivery_assign_order), "{\"action\":\"water_delivery_assign_order\"}", device = SgccModel.Property),
            Rule(listOf(), "{\"action\":\"water_delivery_assign_order\"}", device = SgccModel.Property, bell = "OFF"),
            Rule(listOf(), "{\"action\":\"warehouse_message\"}"),
            Rule(listOf(R.raw.pay_warehouse_message), "{\"action\":\"warehouse_message\"}", device = SgccModel.Property, bell = "OFF"),
            Rule(newOrder, order.format(0, 3)),
            Rule(listOf(), order.format(0, 3), permission = "{}"),
            Rule(listOf(), order.format(1, 3)),
            Rule(listOf(), order.format(0, 5)),
            Rule(newOrder, order.format(0, 5), bundle = handheld),
            Rule(listOf(), order.format(0, 3), bundle = handheld),
            Rule(listOf(R.raw.play_coffee_online_order), order.format(0, 6), permission = all),
            Rule(listOf(R.raw.pay_cake_online_order), order.format(0, 8), permission = all),
            Rule(listOf(), order.format(0, 8)),
            Rule(newOrder, order.format(0, 5), permission = all),
            Rule(newOrder, order.format(1, 2), permission = all),
            Rule(listOf(), order.format(0, 3).replace("18", "21")),
            Rule(listOf(), order.format(0, 3), trumpet = "true"),
        )
        // Saved once, because every rule's message uses zone 18 unless it replaces it.
        saveBySp(PreferenceCode.WORK_ZONE, "18")
        for (rule in rules) {
            BundleName.currentBundleName = rule.bundle
            SgccModel.currentDevice = rule.device
            saveBySp(PreferenceCode.SETTING_BELL_STATUS, rule.bell)
            saveBySp(PreferenceCode.USER_PERMISSION, rule.permission)
            saveBySp(PreferenceCode.PAYMENT_ONLINE_ORDER_TRUMPET, rule.trumpet)
            // Each frame carries MSGID m1, with the rule's message as msg.
            service.webSocketListener.onMessage(socket, "{\"MSGID\":\"m1\",\"msg\":${rule.msg}}")
            // rule.toString() names the failing row.
            assertEquals(rule.toString(), rule.sounds, played())
        }
        // The last frame sent acknowledges MSGID m1 with a "received" action.
        assertEquals("{\"action\":\"received\",\"msg\":{\"MSGID\":\"m1\"}}", sent.last())
    }
}
