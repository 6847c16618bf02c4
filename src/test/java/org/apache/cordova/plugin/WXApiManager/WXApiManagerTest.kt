package org.apache.cordova.plugin.WXApiManager

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.widget.TextView
import com.evtevia.applib.cordova.activity.ShellHost
import com.norlatix.common.R
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** WeChat sign-in as the page asks for it: cordova.exec("WXApiManager", "usingWXAppLogin", []). */
class WXApiManagerTest : ShellHost() {

    @After
    fun busEnd() = ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)

    /** No WeChat, or a "com.tencent.mm" not signed by WeChat's maker (the SDK's signature check stays in force). */
    @Test
    fun withoutWeChat_toastAndDialogWithTheDownloadLink_pageGetsNoAnswer() {
        val shell = openShell()
        val page = CordovaPage(shell).load()
        while (shadowOf(app).nextStartedActivity != null) continue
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
            val open = shadowOf(app).nextStartedActivity ?: shadowOf(shell).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, open.action)
            assertEquals("http://weixin.qq.com", open.dataString)
            assertEquals(0, page.results(id, 1, 300).size)
            assertTrue(!EventBus.getDefault().hasSubscriberForEvent(com.quaroren.base.weixin.WXEvent::class.java))
        }
    }
}
