package org.apache.cordova.Common

import android.content.Intent
import android.os.Environment
import com.evtevia.applib.cordova.activity.ShellHost
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.network.HttpBaseUrl
import java.io.File
import org.apache.cordova.basic.CordovaPage
import org.apache.cordova.basic.CordovaPage.Result
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import standin.gateway.GatewayStandIn

/** OpenFile: a signed file fetched from the gateway stand-in (its own sandbox, so the HTTP clients trust it) or opened as it is. */
@Config(instrumentedPackages = ["standin.gateway.sandbox"])
class CommonOpenFileTest : ShellHost() {

    @After
    fun end() {
        GatewayStandIn.stop()
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
    }

    @Test
    fun signedFileIsFetchedWrittenAndOpened_missingOneAnswersTheError_plainPathOpensAsItIs() {
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        saveBySysSp(PreferenceCode.TOKEN, "token-1001")
        val shell = openShell()
        val page = CordovaPage(shell).load()
        while (shadowOf(app).nextStartedActivity != null) continue
        fun open(path: String) = page.exec("Common", "commonAction", JSONArray().put("OpenFile").put(JSONObject().put("FilePath", path)))

        val fetched = open("https://files.example/signature/18/agreement-9003.pdf")
        assertEquals(1, page.results(fetched, 1, 15000).single().status)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = listOf(File(dir, "agreement-9003.pdf"), File(shell.filesDir, "agreement-9003.pdf")).first { it.exists() }
        assertEquals(File("target/gateway-standin/files/signature/18/agreement-9003.pdf").readBytes().toList(), file.readBytes().toList())
        page.results("none", 0, 200)
        val view = shadowOf(shell).nextStartedActivity
        assertEquals("application/pdf", view.type)
        assertEquals("com.evtevia.quaroren.fileOpener2.provider", view.data!!.authority)

        val missing = open("https://files.example/signature/18/none.pdf")
        assertEquals(Result(missing, 9, false, "文件下载失败"), page.results(missing, 1, 15000).single())

        assertEquals(1, page.results(open("content://docs/a.pdf")).single().status)
        assertEquals(Intent.ACTION_VIEW, shadowOf(shell).nextStartedActivity.action)
    }
}
