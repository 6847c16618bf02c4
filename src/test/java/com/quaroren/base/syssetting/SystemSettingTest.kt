/*
 * Drives the system settings screen and the log, ping and device-info screens it opens, with a
 * real gateway started per test and ping replies set through files. up starts GatewayStandIn on a
 * free port, points MID_URL at it and drops the cached ApiService, and down stops the gateway and
 * deletes the reply files. open starts a screen from the application and waits for it to settle.
 * replyToPing decides how a host answers, and offMain runs database reads on a separate thread.
 * The tests cover saved settings and toggles, the HTTP log (record, list, clear, upload), ping
 * output, and the weak-network banner shown after a failed request.
 */
package com.quaroren.base.syssetting

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evtevia.quaroren.AppHost
import com.quaroren.base.android.activity.BaseSupportActivity
import com.norlatix.common.db.SysDatabase
import com.norlatix.common.save.getBySp
import com.norlatix.common.save.saveBySp
import com.quaroren.base.R
import com.quaroren.base.constant.GET_SERVER_TIME
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.helper.extended.getPackageFilePath
import com.quaroren.base.helper.extended.handleResult
import com.quaroren.base.helper.extended.sgcc.getRequestBody
import com.quaroren.base.jetpack.api.ApiService
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.syssetting.log.LogActivity
import com.quaroren.base.syssetting.view.PingActivity
import com.quaroren.base.syssetting.view.SystemSettingActivity
import com.quaroren.base.servertime.YDServerTime
import com.quaroren.base.workmanager.networkTest
import java.io.File
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import standin.gateway.GatewayStandIn

/** The system settings screen and the screens it opens, against the gateway stand-in and the test ping (src/test/bin/ping). */
// A sandbox of its own (the key names no class): the app's HTTP clients are built after the stand-in's certificate is trusted.
@Config(instrumentedPackages = ["com.quaroren.base.syssetting.sandbox"])
class SystemSettingTest : AppHost() {
    /**
     * The gateway's "host:port", set anew in every up().
     */
    private lateinit var at: String
    private val host get() = at.substringBefore(':') // a ping names the host, not "host:port"

    @Before
    fun up() {
        // Port 0 gives each test a fresh port, and the address returned is what the screens and
        // requests use.
        at = GatewayStandIn.start(0)
        HttpBaseUrl.MID_URL = at
        ReflectionHelpers.setField(ApiService.Companion, "cachedInstance", null) // a new process builds its client anew
    }

    @After
    fun down() {
        // Deleting the reply files means no ping answer set by this test leaks into the next one.
        GatewayStandIn.stop()
        File("target/ping-replies").deleteRecursively()
    }

    /**
     * NEW_TASK is needed because the start comes from the application context, not from an
     * activity; the result is the screen settle() returns once it has opened.
     */
    private fun open(screen: Class<out Activity>): Activity {
        app.startActivity(Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return settle()
    }


    /**
     * A reply file holds the round-trip time in ms for that host, and a null ms deletes the file,
     * so that host gets no reply.
     */
    private fun replyToPing(host: String, ms: String?) = File("target/ping-replies/$host").run {
        parentFile.mkdirs()
        if (ms == null) delete() else writeText(ms)
    }

    /**
     * The job runs on a new thread that is joined at once, so DAO reads stay off the main thread.
     * The !! throws if the job gives null.
     */
    private fun <T> offMain(job: () -> T): T {
        var out: T? = null
        thread { out = job() }.join()
        return out!!
    }

    @Test
    fun settingsSaveTheGatewayAndTheTogglesAndOpenTheirScreens() {
        val screen = open(SystemSettingActivity::class.java)
        assertEquals(at, screen.findViewById<TextView>(R.id.tv_seturl).text.toString())
        screen.findViewById<View>(R.id.tv_seturl).performClick()
        settle()
        // The spaces around the address are typed on purpose, and the saved value below shows they
        // are trimmed.
        screen.findViewById<EditText>(R.id.et_seturl).setText(" 127.0.0.1:9 ")
        screen.findViewById<View>(R.id.iv_ok).performClick()
        settle()
        assertEquals("127.0.0.1:9", getBySp(PreferenceCode.SAVE_LAN_URL_KEY))
        assertEquals("https://127.0.0.1:9/apigateway/", HttpBaseUrl.BASE_URL)
        // After saving, the text row shows again and the edit field is hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.tv_seturl, R.id.et_seturl).map { screen.findViewById<View>(it).visibility })

        // Each toggle is clicked once from its starting state.
        for (toggle in listOf(R.id.tb_auto_print, R.id.tb_camera, R.id.tb_face_click)) screen.findViewById<View>(toggle).performClick()
        // auto print closed, camera on (the toggle shows !USE_CAMERA: unset, it starts checked), face click on
        assertEquals(listOf("true", "true", "true"),
            listOf(PreferenceCode.CLOSE_AUTOPRINT, PreferenceCode.USE_CAMERA, PreferenceCode.FACE_CLICK).map { getBySp(it, "sysInfo") })
        // this package shows none of the rows kept for the payment, portable and face builds
        assertEquals(List(3) { View.GONE }, listOf(R.id.ll_close_print, R.id.ll_apn, R.id.ll_face_click).map { screen.findViewById<View>(it).visibility })

        // performClick still fires on a GONE row, and peeking leaves the started intent in place
        // for settle().
        screen.findViewById<View>(R.id.ll_apn).performClick()
        assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(app).peekNextStartedActivity().action)
        settle()
        // Each row must open exactly its own screen, which settle() returns as the new top.
        for ((row, opened) in listOf(R.id.ll_httplog to LogActivity::class.java, R.id.ll_ping to PingActivity::class.java,
            R.id.ll_deviceinfo to SysDeviceInfoActivity::class.java)) {
            screen.findViewById<View>(row).performClick()
            assertEquals(opened, settle().javaClass)
        }
        val info = top().findViewById<TextView>(R.id.tv_deviceinfo).text.toString()
        val metrics = app.resources.displayMetrics
        // The device-info text is expected to list the manufacturer, the screen size in pixels and
        // version 1.0.0, in this layout.
        assertTrue(info, info.contains("${Build.MANUFACTURER}\n屏幕尺寸\n宽：${metrics.widthPixels} 高：${metrics.heightPixels}\n当前版本号\n1.0.0"))
        // opened again, each toggle shows what was chosen
        val again = open(SystemSettingActivity::class.java)
        // USE_CAMERA now saved as true shows the camera toggle unchecked, while the other two read
        // their saved true directly.
        assertEquals(listOf(true, false, true), listOf(R.id.tb_auto_print, R.id.tb_camera, R.id.tb_face_click).map { again.findViewById<ToggleButton>(it).isChecked })
    }

    @Test
    fun httpLogRecordsRequestsWhileSwitchedOnListsClearsAndUploadsThem() {
        val dao = SysDatabase.getInstance(app).sysDao()
        // One blocking server-time request through whatever ApiService instance is cached.
        fun serverTime() = ApiService.getInstance().requestForJson(getRequestBody(mapOf(), GET_SERVER_TIME)).handleResult<Any>().blockingGet()
        serverTime()
        // The pause gives any asynchronous log write time to land, so an empty table really means
        // nothing was recorded.
        Thread.sleep(300)
        assertEquals(0, offMain { dao.getUploadLog() }.size)

        saveBySp(PreferenceCode.IS_HTTPLOG, true, "sysInfo") // as the log page does, then the app restarts
        // Dropping the cached client makes the next request build one that reads the new
        // IS_HTTPLOG setting.
        ReflectionHelpers.setField(ApiService.Companion, "cachedInstance", null)
        repeat(3) { serverTime() }
        // until() keeps polling until the condition holds, since records are written
        // asynchronously.
        until("3 records") { offMain { dao.getUploadLog() }.size == 3 }
        val records = offMain { dao.getUploadLog() }
        // The first record must be the POST to this test's gateway.
        assertTrue(records[0].message, records[0].message.contains("--> POST https://$at/apigateway/"))

        val log = open(LogActivity::class.java)
        // The HTTP log list is on the pager's second page.
        log.findViewById<ViewPager>(R.id.vp_setting).currentItem = 1
        settle()
        val list = log.findViewById<RecyclerView>(R.id.rv_httplog)
        until("the list") { list.adapter!!.itemCount == 3 }
        // Each row's time is "请求开始：" followed by the record time as DateUtil formats it.
        assertEquals("请求开始：" + com.norlatix.common.time.DateUtil.getMillisecondStr(records[0].time), list.getChildAt(0).findViewById<TextView>(R.id.tv_time).text.toString())

        log.findViewById<View>(R.id.btn_cancle).performClick()
        until("the cleared list") { list.adapter!!.itemCount == 2 } // rows with an even id go
        // The database must keep exactly the odd-id records, in their original order.
        assertEquals(records.map { it.id }.filter { it % 2 == 1 }, offMain { dao.getUploadLog() }.map { it.id })

        log.findViewById<View>(R.id.btn_upload).performClick()
        // The upload is observed through its log under the YDSentry tag, whose message carries the
        // uploaded file's URL after a fixed prefix.
        until("the upload") { ShadowLog.getLogsForTag("YDSentry").isNotEmpty() }
        val url = ShadowLog.getLogsForTag("YDSentry")[0].msg.removePrefix("com.evtevia.quaroren : ")
        assertTrue(url, url.startsWith("https://$at/files/devicelog/") && url.endsWith("httplog.txt"))
        // The gateway keeps uploaded files under target/gateway-standin/files, so the bytes
        // received can be compared with the local httplog.txt.
        val sent = File("target/gateway-standin/files/" + url.substringAfter("/files/")).readText()
        assertEquals(File(log.getPackageFilePath() + "httplog.txt").readText(), sent)
        // The file starts with the record count, here the two rows left after clearing.
        assertTrue(sent, sent.startsWith("共2条记录\n请求开始："))
    }

    @Test
    fun pingShowsTheWholeOutputOfThePingCommandAndItsVerdict() {
        // A reply of 0.05 ms for the gateway's host gives a successful ping.
        replyToPing(host, "0.05")
        val screen = open(PingActivity::class.java)
        val out = screen.findViewById<TextView>(R.id.tv_ping)
        screen.findViewById<EditText>(R.id.et_ping).setText(host)
        screen.findViewById<View>(R.id.btn_ping).performClick()
        until("ping") { out.text.isNotEmpty() }
        val lines = out.text.lines()
        // The screen shows the command's full output line by line, ending with the verdict line.
        assertEquals("PING $host ($host) 56(84) bytes of data.", lines[0])
        assertEquals("64 bytes from $host: icmp_seq=1 ttl=64 time=0.05 ms", lines[1])
        assertEquals("PING 成功", lines.last())
        // No missing line may be shown as the text "null".
        assertTrue(out.text.toString(), !out.text.contains("null"))

        // No reply file exists for this host, so the ping gets no answer and the output ends in
        // full packet loss and the failure verdict.
        screen.findViewById<EditText>(R.id.et_ping).setText("unreachable.test")
        screen.findViewById<View>(R.id.btn_ping).performClick()
        until("ping") { out.text.startsWith("PING unreachable.test") }
        assertTrue(out.text.toString(), out.text.endsWith("100% packet loss, time 1000ms\n\nPING 失败"))
    }

    @Test
    fun aFailedRequestProbesTheGatewayHostAndTheBannerShowsTheResultUntilClosed() {
        GatewayStandIn.stop() // the gateway does not answer: a request fails and the app probes the network
        // ping time in ms -> banner; a good ping of a gateway that does not answer https://<host>/apigateway/ is poor
        for ((ms, text) in listOf("1500" to "您当前的网络较差", "2500" to "您当前的网络非常差", "20" to "您当前的网络非常差", null to "您当前无网络，请检查网络设置")) {
            // Each pass sets the ping reply before the screen opens, so the probe that follows the
            // failed request sees it.
            replyToPing(host, ms)
            val screen = open(SystemSettingActivity::class.java)
            // This request fails against the stopped gateway, and the failure is what starts the
            // network probe.
            YDServerTime.shareInstance().requestServerTime()
            // The safe calls allow for the banner view not being present yet.
            until("the banner for $ms") { screen.findViewById<TextView>(R.id.tv_unnetwork_text)?.isShown == true }
            assertEquals(text, screen.findViewById<TextView>(R.id.tv_unnetwork_text).text.toString())
            // The close button hides the banner at once, without waiting for another probe.
            screen.findViewById<View>(R.id.iv_unnetwork_cancle).performClick()
            assertEquals(false, screen.findViewById<TextView>(R.id.tv_unnetwork_text).isShown)
            // Finishing the screen keeps the next pass's screen on top.
            screen.finish()
        }
        // the gateway back and a good ping: the next probe hides the banner
        val screen = open(SystemSettingActivity::class.java)
        YDServerTime.shareInstance().requestServerTime()
        until("the banner") { screen.findViewById<TextView>(R.id.tv_unnetwork_text)?.isShown == true }
        // The gateway restarts on its old port so the saved address still reaches it.
        GatewayStandIn.start(at.substringAfter(':').toInt())
        replyToPing(host, "20")
        (screen as BaseSupportActivity).networkTest()
        until("the banner hidden") { !screen.findViewById<TextView>(R.id.tv_unnetwork_text).isShown }
    }

    @Test
    fun aLaterProbeWithNoNetworkTurnsTheWeakBannerIntoTheNoNetworkOne() {
        GatewayStandIn.stop()
        // 1500 ms gives the weak banner first.
        replyToPing(host, "1500")
        val screen = open(SystemSettingActivity::class.java)
        YDServerTime.shareInstance().requestServerTime()
        until("the weak banner") { screen.findViewById<TextView>(R.id.tv_unnetwork_text)?.text?.toString() == "您当前的网络较差" }
        // Deleting the reply file makes the next probe find no network.
        replyToPing(host, null)
        (screen as BaseSupportActivity).networkTest()
        until("the no-network banner") { screen.findViewById<TextView>(R.id.tv_unnetwork_text).text.toString() == "您当前无网络，请检查网络设置" }
        // The banner stays visible and only its text changes.
        assertTrue(screen.findViewById<TextView>(R.id.tv_unnetwork_text).isShown)
    }
}
