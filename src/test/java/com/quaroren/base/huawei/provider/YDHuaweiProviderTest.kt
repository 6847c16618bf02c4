/*
 * Runs YDHuaweiProviderManager and YDDownloadHMSCore against the gateway whose address
 * GatewayStandIn.start(0) returns, and against Robolectric's package manager and dialogs. setUp
 * saves a token and device id, points HttpBaseUrl.MID_URL at the gateway and calls trustGateway,
 * all before the Activity is built. stop shuts the gateway down after each test. Answers reach a
 * Told callback, which post polls through until.
 */
package com.quaroren.base.huawei.provider

import android.app.Activity
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import com.evtevia.quaroren.AppHost
import com.norlatix.common.LwyContext
import com.norlatix.common.save.initSave
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.R
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.cronet.Told
import com.quaroren.base.exception.ApiException
import com.quaroren.base.helper.extended.sgcc.getCronetRequestBody
import com.quaroren.base.network.HttpBaseUrl
import java.net.ConnectException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.gateway.GatewayStandIn

class YDHuaweiProviderTest : AppHost() {
    /**
     * The answer's data is parsed into this type; its field matches the JSON key sound_status.
     */
    class Sound { var sound_status: String? = null }

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        LwyContext.init(app)
        initSave()
        saveBySysSp(PreferenceCode.TOKEN, "token-1001")
        saveBySysSp(PreferenceCode.DEVICE_ID, "device-0001")
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        trustGateway()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() = GatewayStandIn.stop()

    /** What the manager's callback is told of the gateway's answer to the signed [action] with [args]. */
    private fun post(action: String, args: Map<String, Any>): Any? {
        val told = Told()
        YDHuaweiProviderManager(activity).postProviderNetwork<Sound>(getCronetRequestBody(args, action), told)
        until("the answer to $action") { told.calls.isNotEmpty() }
        // single throws if the callback was told more than once, so this also checks that the
        // answer is delivered exactly once.
        return told.calls.single()
    }

    /** Job (POST through the Huawei provider): the gateway's data for the body arrives once; with the gateway stopped, the failure does. */
    @Test
    fun postsToTheGatewayAndDeliversTheDataOnce() {
        assertEquals("OFF", (post("device.get_sound_status", mapOf("device_id" to "device-0002")) as Sound).sound_status)
        GatewayStandIn.stop()
        // Once the gateway has stopped, the callback receives the ConnectException itself.
        assertTrue(post("device.get_sound_status", mapOf("device_id" to "device-0002")) is ConnectException)
    }

    @Test
    fun everyFailedReplyReachesTheCallbackAsApiException() {
        fun failure(action: String, args: Map<String, Any>) = post(action, args) as ApiException
        // An unknown device id gives code 50003 with its message. An action with no arguments
        // gives code 10000.
        assertEquals(50003 to "设备不存在", failure("device.get_sound_status", mapOf("device_id" to "device-0404")).let { it.code to it.msg })
        assertEquals(10000, failure("app.get_buses_location", mapOf()).code)
    }

    @Test
    fun hmsCoreIsFoundAmongTheInstalledPackages() {
        // Before any package named com.huawei.hwid is installed, isHMSCore is false; installing
        // one makes it true.
        assertFalse(YDHuaweiProviderManager.isHMSCore(app))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.huawei.hwid" })
        assertTrue(YDHuaweiProviderManager.isHMSCore(app))
    }

    @Test
    fun withoutHmsCoreTheDownloadIsOfferedAndCanBeDeclined() {
        // The dialog that downloadHMSCore opens is fetched as Robolectric's latest dialog.
        YDDownloadHMSCore().downloadHMSCore(activity, 0)
        val dialog = ShadowDialog.getLatestDialog()
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("提示", "使用该APP需要先安装HMS Core环境", "下载"),
            listOf(text(R.id.app_update_dialog_title), text(R.id.app_update_dialog_message), text(R.id.app_update_confirm)))
        // The progress bar stays invisible until a download starts. Clicking cancel closes the
        // dialog.
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.progressBarUpdate).visibility)
        dialog.findViewById<View>(R.id.app_update_cancel).performClick()
        assertFalse(dialog.isShowing)
    }
}
