package standin.gateway

import com.evtevia.applib.bus.bean.BusLocationInfo
import com.evtevia.applib.bus.bean.BusStation
import com.evtevia.applib.utils.HttpUtils
import com.evtevia.commonservice.data.WebSocketData
import com.evtevia.master.mealticket.bean.YDMealTicketOrderListBean
import com.norlatix.common.LwyContext
import com.norlatix.common.io.ZipUtils
import com.norlatix.common.net.BaseApiResponse
import com.norlatix.common.net.HttpHelper
import com.norlatix.common.net.LwyHttpClient
import com.norlatix.common.net.callback.OkJsonParser
import com.norlatix.common.save.initSave
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.constant.GET_CLOUD_APP_VERSION_CONFIG
import com.quaroren.base.constant.GET_CONFIG
import com.quaroren.base.constant.GET_SERVER_TIME
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.constant.UPLOAD_FILE
import com.quaroren.base.constant.YDAPP_ACTION_CANCEL_VOUCHER_APPLY_ORDER
import com.quaroren.base.constant.YDAPP_ACTION_CONFIRM_VOUCHER_APPLY_ORDER
import com.quaroren.base.constant.YDAPP_ACTION_GET_ALL_STOP_LIST
import com.quaroren.base.constant.YDAPP_ACTION_GET_VOUCHER_APPLY_ORDER_LIST
import com.quaroren.base.exception.ApiException
import com.quaroren.base.helper.extended.handleListResult
import com.quaroren.base.helper.extended.handleResult
import com.quaroren.base.helper.extended.sgcc.getRequestBody
import com.quaroren.base.helper.extended.sgcc.getToken
import com.quaroren.base.helper.extended.sgcc.getUpLoadFileRequestBody
import com.quaroren.base.jetpack.api.ApiService
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.network.YDHttpsUtils
import com.quaroren.base.updata.YDVersionData
import java.io.File
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Each action as the app sends it (SgccRequest + ApiService, HttpUtils/YDHttpsUtils + HttpHelper), answered by the stand-in. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (the key names no class), so the app's cached HTTP clients are built after the stand-in's certificate is trusted.
@Config(instrumentedPackages = ["standin.gateway.sandbox"])
class GatewayThroughAppTest {
    private lateinit var at: String
    private val dir = File(RuntimeEnvironment.getApplication().filesDir, "gateway")

    @Before
    fun start() {
        LwyContext.init(RuntimeEnvironment.getApplication())
        initSave()
        at = GatewayStandIn.start(0)
        HttpBaseUrl.MID_URL = at // as SystemSettingActivity does with the LAN address it saves
        saveBySysSp(PreferenceCode.TOKEN, "token-1001")
    }

    @After
    fun stop() = GatewayStandIn.stop()

    private inline fun <reified T> sgcc(action: String, args: Map<String, Any> = mapOf()): T =
        ApiService.getInstance().requestForJson(getRequestBody(args, action)).handleResult<T>().blockingGet()

    private fun form(params: HashMap<String, String>) =
        JSONObject(HttpHelper.getBodyString(HttpHelper.postResponse(HttpBaseUrl.BASE_URL, params, HttpUtils.createTokenHeaderParams(getToken()))))

    private fun form(action: String, args: Map<String, Any> = mapOf()) = form(HttpUtils.createHttpParams(action, args))

    private fun code(call: () -> Unit): Int? = try {
        call(); 0
    } catch (e: RuntimeException) {
        (e.cause as ApiException).code
    }

    private fun download(url: String, name: String) = File(dir, name).also { assertTrue(HttpHelper.downloadFile(url, it.path)) }

    @Test
    fun voucherOrdersArePagedAndChangedByConfirmAndCancel() {
        fun list(status: Int) = sgcc<YDMealTicketOrderListBean>(YDAPP_ACTION_GET_VOUCHER_APPLY_ORDER_LIST, mapOf("page" to 1, "limit" to 20, "status_str" to status))
        assertEquals(2, list(0).total_count)
        sgcc<Any>(YDAPP_ACTION_CONFIRM_VOUCHER_APPLY_ORDER, mapOf("work_order_id" to 9001L))
        sgcc<Any>(YDAPP_ACTION_CANCEL_VOUCHER_APPLY_ORDER, mapOf("work_order_id" to 9002L, "reason" to "值班取消"))
        assertEquals(0, list(0).total_count)
        assertEquals(listOf(9001L, 9003L), list(3).work_order_list!!.map { it.id }.sorted())
        assertEquals("值班取消", list(4).work_order_list!!.first { it.id == 9002L }.cancel_reason)
        assertEquals(50004, code { sgcc<Any>(YDAPP_ACTION_CONFIRM_VOUCHER_APPLY_ORDER, mapOf("work_order_id" to 9001L)) })
    }

    @Test
    fun timeConfigStopsAndExamAnswerFromTheRecords() {
        val time = (sgcc<Map<String, Any>>(GET_SERVER_TIME)["server_time"] as Number).toLong()
        assertTrue(Math.abs(time - System.currentTimeMillis() / 1000) < 60)
        val config = sgcc<WebSocketData>(GET_CONFIG)
        assertEquals("wss://$at/websocket" to "gh_standin_18", config.web_socket to config.wechat_public_code)
        val stops = ApiService.getInstance().requestForJson(getRequestBody(mapOf(), YDAPP_ACTION_GET_ALL_STOP_LIST)).handleListResult<BusStation>().blockingGet()
        assertEquals(listOf(201, 202, 203, 204, 205), stops.map { it.id })
        val exam = sgcc<Map<String, Any>>("app.get_exam_url")
        assertEquals("https://$at/education/ajax", exam["ajax_url"])
        assertTrue(HttpHelper.getResponse(exam["ajax_url"] as String)!!.header("Set-Cookie")!!.startsWith("EDU_SESSION="))
    }

    @Test
    fun updatesUploadsAndFilesAreServed() {
        val update = sgcc<YDVersionData>(GET_CLOUD_APP_VERSION_CONFIG, mapOf("bundle_id" to "com.evtevia.quaroren", "current_version" to "101"))
        assertEquals("1.1.0", update.version)
        assertEquals(update.fsize, download(update.install_url, "update.apk").length())
        dir.mkdirs()
        val log = File(dir, "device.log").apply { writeText("log line") }
        val uploaded = ApiService.getInstance().requestForJson(getUpLoadFileRequestBody(mapOf("bucket_name" to "devicelog"), UPLOAD_FILE, log))
            .handleResult<Map<String, List<String>>>().blockingGet()
        assertEquals("log line", download(uploaded["file_url_list"]!![0], "back.log").readText())
        val signature = sgcc<Map<String, String>>("app.download_electronic_signature", mapOf("work_zone" to "18", "bucket_name" to "signature", "file_name" to "agreement-9003.pdf"))
        assertTrue(String(Base64.getDecoder().decode(signature["data"])).startsWith("%PDF"))
        assertTrue(ZipUtils.UnZipFolder(download("https://$at/files/www/www-110.zip", "www.zip").path, File(dir, "hot").path))
        assertTrue(File(dir, "hot/www/index.html").readText().contains("1.1.0"))
        assertEquals(417L, download("https://$at/files/voice/notice.mpeg", "chunyu.mpeg").length())
    }

    @Test
    fun busScreenAndSoundActionsOfTheFormCallers() {
        assertEquals(1, form("app.get_bus_lines_list", mapOf("page" to "2", "limit" to "1")).getJSONObject("data").getJSONArray("bus_lines").length())
        assertEquals(2, form("app.get_stops_by_line_id", mapOf("line_id" to "12")).getJSONObject("data").getJSONArray("forward_stops_config").length())
        assertEquals(12, form("app.search_stop_and_line", mapOf("search_info" to "食堂")).getJSONArray("data").getJSONObject(0).getInt("id"))
        assertEquals(1, form("app.get_evaluate_setting_list", mapOf("module" to "bus")).getJSONArray("data").getJSONObject(0).getInt("if_show"))
        val located = HttpHelper.postResponse(HttpBaseUrl.BASE_URL, HttpUtils.createHttpParams("app.get_buses_location", mapOf("license_plate_number_list" to arrayOf("京A·10002"))), HashMap())
        assertEquals(listOf("京A·10002"), object : OkJsonParser<BaseApiResponse<List<BusLocationInfo>>>() {}.parse(located).data.map { it.number })
        assertEquals(0, form("app.capture_screen").getInt("code"))
        assertEquals(1, GatewayStandIn.records().getAsJsonArray("screen_captures").size())
        val sound = YDHttpsUtils.createHttpParams("device.get_sound_status", mapOf("_permission" to "wechat_personal_work_order", "device_id" to "device-0002"))
        assertEquals("OFF", form(sound).getJSONObject("data").getString("sound_status"))
    }

    @Test
    fun refusesABadSignatureAnUnknownActionAndAnUnknownToken() {
        val tampered = HttpUtils.createHttpParams("device.get_server_time", mapOf()).apply { put("data", "e30K") }
        assertEquals(50001, form(tampered).getInt("code"))
        assertEquals(50002, code { sgcc<Any>("app.no_such_action") })
        saveBySysSp(PreferenceCode.TOKEN, "token-unknown")
        assertEquals(10001, code { sgcc<Any>(GET_CONFIG) })
    }

    @Test
    fun pushChannelLogsInAnswersPingAndResendsUntilAcknowledged() {
        val frames = LinkedBlockingQueue<JSONObject>()
        val listener = object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                frames.add(JSONObject(text))
            }
        }
        val id = GatewayStandIn.push("1001", com.google.gson.JsonParser.parseString("{\"action\":\"meeting_room_booking\"}").asJsonObject)
        val socket = LwyHttpClient.createWebSocketHttpClient().newWebSocket(Request.Builder().url("wss://$at/websocket").build(), listener)
        socket.send("{\"action\":\"login\",\"msg\":{\"user_id\":\"1001\",\"token\":\"token-1001\",\"UPDATE\":true}}")
        assertEquals("active" to "token-1001", frames.poll(5, TimeUnit.SECONDS)!!.let { it.getString("msg") to it.getString("access_token") })
        assertEquals(id, frames.poll(5, TimeUnit.SECONDS)!!.getString("MSGID"))
        socket.send("{\"action\":\"received\",\"msg\":{\"MSGID\":\"$id\"}}")
        socket.send("{\"action\":\"ping\"}")
        assertEquals("pong", frames.poll(5, TimeUnit.SECONDS)!!.getString("msg"))
        assertEquals(0, GatewayStandIn.unacknowledged("1001"))
        socket.send("{\"action\":\"login\",\"msg\":{\"user_id\":\"1001\",\"token\":\"stale\",\"UPDATE\":true}}")
        assertEquals("check_false", frames.poll(5, TimeUnit.SECONDS)!!.getString("access_token"))
        socket.close(1000, null)
    }
}
