/*
 * Exercises the ICBC payment plugin from the shell page on three channels. It checks which order
 * field reaches each SDK and how the SDK's answer becomes the PayResult success or failure. Each
 * SDK object records its last request and can be told the answer to give next, so every channel is
 * paid once unpaid and once with a paid answer. WeChat and e-payment answers arrive only after
 * answered starts the screen the host started. EventBus's default instance is cleared after each
 * test.
 */
package org.apache.cordova.plugin.YDICBCPayPlugin

import com.evtevia.applib.cordova.activity.ShellHost
import com.icbc.paysdk.AliPayAPI
import com.icbc.paysdk.ICBCAPI
import com.icbc.paysdk.WXPayAPI
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** ICBC payment as the page asks for it: cordova.exec("YDICBCPayPlugin", "icbcPayPlugin", [channel, order]). */
class YDICBCPayPluginTest : ShellHost() {
    private lateinit var page: CordovaPage

    @Before
    fun open() {
        page = CordovaPage(openShell()).load()
        while (shadowOf(app).nextStartedActivity != null) continue
    }

    @After
    fun busEnd() = ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)

    /**
     * Builds an order with every field the plugin reads; tran_data is what ends up as the
     * request's bizContent, as the lastReq checks show.
     */
    private fun order(tranData: String) = JSONObject().put("app_id", "A1").put("msg_id", "M1").put("format", "json")
        .put("charset", "UTF-8").put("sign_type", "RSA").put("sign", "S").put("timestamp", "2026-12-15 21:00:00").put("tran_data", tranData)

    private fun pay(channel: String, order: JSONObject) = page.exec("YDICBCPayPlugin", "icbcPayPlugin", JSONArray().put(channel).put(order))

    /**
     * The answer is a JSON object; only its PayResult string is compared.
     */
    private fun payResult(id: String) = (page.results(id).single().value as JSONObject).getString("PayResult")

    @Test
    fun aliPay_unpaidIsFailure_paidAnswerIsSuccess() {
        // Without a prepared answer the Ali channel reports failure; after answerNextWith("9000")
        // the next Ali payment reports success.
        assertEquals("failure", payResult(pay("ICBC-AliPay", order("T1"))))
        assertEquals("T1", AliPayAPI.getInstance().lastReq.bizContent)
        AliPayAPI.getInstance().answerNextWith("9000")
        assertEquals("success", payResult(pay("ICBC-AliPay", order("T2"))))
    }

    /** The answer of a channel that replies through the app's result activity, once the host has started it. */
    private fun answered(id: String): String {
        // These channels answer only once the intent the host started runs as an activity, so it
        // is started before the result is read.
        start(shadowOf(app).nextStartedActivity)
        return payResult(id)
    }

    @Test
    fun weChatPayAndEPay_answerThroughTheResultActivity_unpaidIsFailure_paidAnswerIsSuccess() {
        assertEquals("failure", answered(pay("ICBC-WeChatPay", order("T3"))))
        assertEquals("T3", WXPayAPI.getInstance().lastReq.bizContent)
        WXPayAPI.getInstance().answerNextWith("1")
        assertEquals("success", answered(pay("ICBC-WeChatPay", order("T4"))))
        assertEquals("failure", answered(pay("ICBC-EPay", order("T5"))))
        assertEquals("T5", ICBCAPI.getInstance().lastReq.bizContent)
        ICBCAPI.getInstance().answerNextWith("1")
        assertEquals("success", answered(pay("ICBC-EPay", order("T6"))))
    }

    @Test
    fun orderWithoutAField_isAJsonError() {
        // Without sign the plugin's read of that field fails, which Cordova reports as status 8,
        // JSON_EXCEPTION.
        assertEquals(8, page.results(pay("ICBC-AliPay", order("T5").apply { remove("sign") })).single().status)
    }
}
