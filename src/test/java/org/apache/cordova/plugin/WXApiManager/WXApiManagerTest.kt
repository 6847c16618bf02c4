/*
 * Tests WeChat sign-in through the WXApiManager plugin, with the installed packages controlled
 * through Robolectric's package manager. Without a properly signed WeChat package, the plugin
 * shows a toast and a dialog whose left button opens a view intent, gives the page no answer and
 * leaves no WXEvent subscriber. With WeChat installed under the certificate the SDK checks, the
 * plugin sends a SendAuth request to WeChat's entry activity. The test answers that request
 * through the SDK's message channel to this app's WXEntryActivity, and the result reaches the
 * page. busEnd resets EventBus and stops the gateway the sign-in test starts.
 */
package org.apache.cordova.plugin.WXApiManager

import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.widget.TextView
import com.evtevia.quaroren.wxapi.WXEntryActivity
import com.evtevia.applib.cordova.activity.ShellHost
import com.norlatix.common.R
import com.norlatix.common.save.saveBySysSp
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.gateway.GatewayStandIn

/** WeChat sign-in as the page asks for it: cordova.exec("WXApiManager", "usingWXAppLogin", []). */
class WXApiManagerTest : ShellHost() {

    @After
    fun busEnd() {
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        GatewayStandIn.stop()
    }

    /** No WeChat, or a "com.tencent.mm" not signed by WeChat's maker (the SDK's signature check stays in force). */
    @Test
    fun withoutWeChat_toastAndDialogWithTheDownloadLink_pageGetsNoAnswer() {
        val shell = openShell()
        val page = CordovaPage(shell).load()
        while (shadowOf(app).nextStartedActivity != null) continue
        // The first pass runs with no com.tencent.mm package at all, and the second with one
        // signed by another certificate; both must behave the same way.
        for (foreign in listOf(false, true)) {
            if (foreign) shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = "com.tencent.mm"
                signatures = arrayOf(Signature("3082"))
            })
            val id = page.exec("WXApiManager", "usingWXAppLogin", JSONArray())
            assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast())
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertEquals("无微信客户端", dialog.findViewById<TextView>(R.id.tv_common_dialog_title).text.toString())
            dialog.findViewById<TextView>(R.id.bt_common_dialog_left).performClick()
            // The view intent may be started from the application context or from the shell, so
            // both queues are checked.
            val open = shadowOf(app).nextStartedActivity ?: shadowOf(shell).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, open.action)
            assertEquals("http://weixin.qq.com", open.dataString)
            assertEquals(0, page.results(id, 1, 300).size)
            // No answer arrives within 300 ms, and no subscriber for WXEvent is left behind.
            assertTrue(!EventBus.getDefault().hasSubscriberForEvent(com.quaroren.base.weixin.WXEvent::class.java))
        }
    }

    /** WeChat installed as on a phone (signed with WeChat's certificate, which the SDK compares against). */
    @Test
    fun withWeChat_authRequestGoesToWeChat_andItsAnswerReachesThePage() {
        // The sign-in URL preference is pointed at the gateway this test starts, before the shell
        // opens.
        saveBySysSp("wx_log_url", "https://" + GatewayStandIn.start(0) + "/test")
        val page = CordovaPage(openShell()).load()
        while (shadowOf(app).nextStartedActivity != null) continue
        // The SDK's own expected signature is read by reflection, so the installed package passes
        // the SDK's signature check.
        val weChatCert = ReflectionHelpers.getStaticField<String>(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(weChatCert))
        })
        val id = page.exec("WXApiManager", "usingWXAppLogin", JSONArray())
        val sent = shadowOf(app).nextStartedActivity
        // Robolectric records the SDK's start of WeChat's stub entry activity, so its extras can
        // be read back as a SendAuth.Req.
        assertEquals("com.tencent.mm/com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.component!!.flattenToString())
        val req = SendAuth.Req().apply { fromBundle(sent.extras) }
        // The request must ask for the user-info scope and carry the state value that the page's
        // answer is later compared with.
        assertEquals("snsapi_userinfo" to "sgccWXkey", req.scope to req.state)
        // WeChat answers through the SDK's message channel, addressed to this app's .wxapi.WXEntryActivity.
        val resp = SendAuth.Resp().apply { errCode = 0; code = "auth-code-7"; state = req.state }
        val bundle = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        // A ContextWrapper that reports com.tencent.mm as its package makes the message appear to
        // come from WeChat.
        val weChat = object : ContextWrapper(app) { override fun getPackageName() = "com.tencent.mm" }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply { targetPkgName = app.packageName; this.bundle = bundle })
        // Robolectric records the activity start that the send makes, so WXEntryActivity is built
        // from that intent to handle the response.
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The page's answer is a JSON string holding the auth code and the echoed state.
        val answer = JSONObject(page.results(id).single().value as String)
        assertEquals("auth-code-7" to "sgccWXkey", answer.getString("code") to answer.getString("state"))
    }
}
