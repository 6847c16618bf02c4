/*
 * Drives WXEntryActivity with sign-in answers sent through the WeChat SDK's message channel as if
 * from the WeChat package. It checks the toast shown, the WXEvent posted on the default EventBus
 * and a log call to a local gateway. start() points the stored wx_log_url at the address
 * GatewayStandIn.start returns and subscribes this test. end() stops the gateway and discards
 * EventBus's default instance. answer() builds one response, sends it and builds the activity from
 * the intent the send started.
 */
package com.evtevia.quaroren.wxapi

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import com.evtevia.quaroren.AppHost
import com.norlatix.common.LwyContext
import com.norlatix.common.save.initSave
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.weixin.WXEvent
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.gateway.GatewayStandIn

/** WeChat's answer to a sign-in, delivered to the app's WXEntryActivity as WeChat delivers it. */
@Config(instrumentedPackages = ["standin.gateway.sandbox"])
class WXEntryActivityTest : AppHost() {
    private val events = mutableListOf<WXEvent>()

    @Subscribe
    fun onWX(event: WXEvent) {
        events += event
    }

    @Before
    fun start() {
        LwyContext.init(app)
        initSave()
        saveBySysSp("wx_log_url", "https://" + GatewayStandIn.start(0) + "/test")
        EventBus.getDefault().register(this)
    }

    @After
    fun end() {
        GatewayStandIn.stop()
        // Nulling the static default instance drops every subscriber along with this test's, so
        // EventBus.getDefault() builds a fresh bus for the next test.
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
    }

    /** WeChat (package com.tencent.mm) sends a SendAuth.Resp through the SDK's message channel; returns the toast shown. */
    private fun answer(errCode: Int, code: String? = null): String? {
        val resp = SendAuth.Resp().apply { this.errCode = errCode; this.code = code; state = "sgccWXkey" }
        val bundle = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        // Overriding getPackageName makes the message appear to come from com.tencent.mm.
        val weChat = object : ContextWrapper(app) { override fun getPackageName() = "com.tencent.mm" }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply { targetPkgName = app.packageName; this.bundle = bundle })
        // The send only starts an intent, so the activity is built from the next started intent,
        // and each answer() consumes exactly one.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(entry.isFinishing)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun signInAnswer_isPostedAsWXEvent_andLogged() {
        assertEquals("发送成功", answer(0, "auth-code-1"))
        assertEquals("auth-code-1", events.single().code)
        assertEquals("sgccWXkey", events.single().state)
        val end = System.currentTimeMillis() + 5000
        // The log reaches the gateway asynchronously, so the test polls its records for up to 5 s.
        // The last client_logs entry carries the error code as text, "0" here.
        while (GatewayStandIn.records().getAsJsonArray("client_logs").size() == 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals("0", GatewayStandIn.records().getAsJsonArray("client_logs").last().asJsonObject.get("log").asString)
    }

    @Test
    fun deniedCancelledAndOtherCodes_eachToastItsOwn_allArePosted() {
        assertEquals("发送被拒绝", answer(-4))
        assertEquals("发送取消", answer(-2))
        // Clearing earlier toasts means a null result shows that errCode -1 produced no toast,
        // rather than an older toast lingering.
        ShadowToast.reset()
        assertNull(answer(-1))
        assertEquals(listOf(-4, -2, -1), events.map { it.errCode })
    }
}
