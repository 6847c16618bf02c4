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
import com.quaroren.base.cronet.CronetDriver
import com.quaroren.base.cronet.Told
import com.quaroren.base.exception.ApiException
import com.quaroren.base.network.HttpBaseUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

class YDHuaweiProviderTest : AppHost() {
    class Sound { var sound_status: String? = null }

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        LwyContext.init(app)
        initSave()
        saveBySysSp(PreferenceCode.TOKEN, "token-1001")
        saveBySysSp(PreferenceCode.DEVICE_ID, "device-0001")
        HttpBaseUrl.MID_URL = "127.0.0.1:8443"
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** The manager's request, answered with [reply] in chunks by the test in the engine's place (no engine runs on the host). */
    private fun post(reply: String): Pair<CronetDriver, List<Any?>> {
        val told = Told()
        val driver = CronetDriver(reply.toByteArray(), chunk = 4)
        val manager = YDHuaweiProviderManager(activity)
        ReflectionHelpers.setField(manager.mProviderService, "cronetEngine", driver.engine)
        manager.postProviderNetwork<Sound>("{}".toByteArray(), told)
        driver.run()
        return driver to told.calls
    }

    @Test
    fun postsToTheGatewayWithTheDeviceHeadersAndDeliversTheDataOnce() {
        val (request, calls) = post("""{"code":0,"msg":"","data":{"sound_status":"开启"}}""")
        assertEquals("https://127.0.0.1:8443/apigateway/", request.url)
        assertEquals(listOf("token-1001", "device-0001"), listOf(request.headers["token"], request.headers["device_id"]))
        assertEquals("开启", (calls.single() as Sound).sound_status)
    }

    @Test
    fun everyFailedReplyReachesTheCallbackAsApiException() {
        fun failure(reply: String) = post(reply).second.single() as ApiException
        assertEquals(50003 to "设备不存在", failure("""{"code":50003,"msg":"设备不存在"}""").let { it.code to it.msg })
        assertEquals("""{"id":7}""", failure("""{"code":50004,"msg":"状态不符","data":{"id":7}}""").data.toString())
        assertEquals(10000, failure("").code)
        assertEquals(10000, failure("""{"code":0,"msg":"","data":[]}""").code)
    }

    @Test
    fun hmsCoreIsFoundAmongTheInstalledPackages() {
        assertFalse(YDHuaweiProviderManager.isHMSCore(app))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.huawei.hwid" })
        assertTrue(YDHuaweiProviderManager.isHMSCore(app))
    }

    @Test
    fun withoutHmsCoreTheDownloadIsOfferedAndCanBeDeclined() {
        YDDownloadHMSCore().downloadHMSCore(activity, 0)
        val dialog = ShadowDialog.getLatestDialog()
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("提示", "使用该APP需要先安装HMS Core环境", "下载"),
            listOf(text(R.id.app_update_dialog_title), text(R.id.app_update_dialog_message), text(R.id.app_update_confirm)))
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.progressBarUpdate).visibility)
        dialog.findViewById<View>(R.id.app_update_cancel).performClick()
        assertFalse(dialog.isShowing)
    }
}
