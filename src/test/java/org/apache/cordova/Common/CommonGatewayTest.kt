/*
 * Runs the Common plugin's OpenFile and updateApp sub-commands through a CordovaPage loaded in the
 * shell from ShellHost, with GatewayStandIn serving the files over HTTPS. Before each test the
 * gateway is started, its address becomes HttpBaseUrl.MID_URL and the host trusts its certificate.
 * After each test the gateway stops and EventBus's default instance is cleared. Answers are read
 * through page.results with the callback id that exec returned, and activities the plugin starts
 * are read from the shadow's started-activity queue.
 */
package org.apache.cordova.Common

import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import com.evtevia.applib.cordova.activity.ShellHost
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.R
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.widget.NumberProgressBar.NumberProgressBar
import java.io.File
import org.apache.cordova.basic.CordovaPage
import org.apache.cordova.basic.CordovaPage.Result
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import standin.gateway.GatewayStandIn

/** Common's sub-commands that reach the gateway stand-in (its own sandbox, so the HTTP clients trust it): OpenFile, updateApp. */
@Config(instrumentedPackages = ["standin.gateway.sandbox"])
class CommonGatewayTest : ShellHost() {
    private lateinit var at: String
    private lateinit var page: CordovaPage

    /** The host trusts the stand-in's certificate (as a device with its CA installed), for the app's plain URL connections too. */
    @Before
    fun start() {
        at = GatewayStandIn.start(0)
        HttpBaseUrl.MID_URL = at
        trustGateway()
    }

    @After
    fun end() {
        GatewayStandIn.stop()
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
    }

    /**
     * Packs the call as the web app makes it, the sub-command followed by its argument object, and
     * returns the callback id that page.results is later asked about.
     */
    private fun common(sub: String, args: JSONObject) = page.exec("Common", "commonAction", JSONArray().put(sub).put(args))

    @Test
    fun signedFileIsFetchedWrittenAndOpened_missingOneAnswersTheError_plainPathOpensAsItIs() {
        saveBySysSp(PreferenceCode.TOKEN, "token-1001")
        val shell = openShell()
        page = CordovaPage(shell).load()
        // Drains the activities the shell started while it opened, so that nextStartedActivity
        // afterwards returns only what the sub-commands start.
        while (shadowOf(app).nextStartedActivity != null) continue
        fun open(path: String) = common("OpenFile", JSONObject().put("FilePath", path))

        // A URL under /signature/ is downloaded; status 1 is the success answer, and the expected
        // bytes are the file served from target/gateway-standin/files.
        val fetched = open("https://files.example/signature/18/agreement-9003.pdf")
        assertEquals(1, page.results(fetched, 1, 15000).single().status)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The download may land in the public Downloads directory or in the app's files directory,
        // so the first of the two that exists is compared.
        val file = listOf(File(dir, "agreement-9003.pdf"), File(shell.filesDir, "agreement-9003.pdf")).first { it.exists() }
        assertEquals(File("target/gateway-standin/files/signature/18/agreement-9003.pdf").readBytes().toList(), file.readBytes().toList())
        // Asks for no answers and only waits 200 ms, so the viewer has been started before it is
        // read.
        page.results("none", 0, 200)
        val view = shadowOf(shell).nextStartedActivity
        assertEquals("application/pdf", view.type)
        // The viewer gets a content URI from the app's own file provider, not a file path.
        assertEquals("com.evtevia.quaroren.fileOpener2.provider", view.data!!.authority)

        val missing = open("https://files.example/signature/18/none.pdf")
        // A file the gateway does not have answers status 9 with the download-failure message.
        assertEquals(Result(missing, 9, false, "文件下载失败"), page.results(missing, 1, 15000).single())

        // A content URI is not downloaded; it answers success and starts ACTION_VIEW directly.
        assertEquals(1, page.results(open("content://docs/a.pdf")).single().status)
        assertEquals(Intent.ACTION_VIEW, shadowOf(shell).nextStartedActivity.action)
    }

    /** The dialog that offers the page's version (the shell's own update check may show one for the stand-in's latest too). */
    private fun updateDialog(): Dialog {
        // Waits 100 ms with no answer expected, so the dialog has been shown before it is looked
        // for.
        page.results("none", 0, 100)
        return ShadowDialog.getShownDialogs().last { it.isShowing && "v1.1.0\n新增餐券审批" in texts(it.window!!.decorView) }
    }

    @Test
    fun updateApp_dialogShowsVersionAndChangelog_upgradeDownloadsWithProgressAndInstalls_cancelStops() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        page = CordovaPage(openShell()).load()
        while (shadowOf(app).nextStartedActivity != null) continue
        // install_url points at the APK on the gateway; version and changelog are the texts the
        // dialog must show, as v1.1.0 with the changelog on the next line.
        val version = JSONObject().put("install_url", "https://$at/files/apk/quaroren-110.apk").put("version", "1.1.0").put("changelog", "新增餐券审批")

        common("updateApp", version)
        val dialog = updateDialog()
        assertEquals(listOf("发现新版本", "v1.1.0\n新增餐券审批", "取消", "立即升级"), texts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.app_update_confirm).performClick()
        var install: Intent? = null
        val end = System.currentTimeMillis() + 10000
        // Polls for up to 10 s, idling the main looper every 20 ms, since the download finishes
        // asynchronously and the install intent only appears afterwards.
        while (install == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            install = shadowOf(app).nextStartedActivity
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("com.evtevia.quaroren.fileProvider", install.data!!.authority)
        // The APK is written under the app's external files directory at oil/<package name>, and
        // its text must equal the file the gateway served.
        val apk = File(app.getExternalFilesDir(null), "oil/" + app.packageName)
        assertEquals(File("target/gateway-standin/files/apk/quaroren-110.apk").readText(), apk.readText())
        val progress = dialog.findViewById<NumberProgressBar>(R.id.progressBarUpdate)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(listOf(apk.length().toInt(), apk.length().toInt()), listOf(progress.max, progress.progress)) // bytes, as the page gives no size
        // The dialog has closed once the installer has started.
        assertFalse(dialog.isShowing)

        // Deleting the APK makes the second run start without a download, so a file found
        // afterwards would mean that cancel still downloaded.
        apk.delete()
        common("updateApp", version)
        val second = updateDialog()
        second.findViewById<View>(R.id.app_update_cancel).performClick()
        page.results("none", 0, 500)
        assertFalse(second.isShowing)
        assertFalse(apk.exists())
        // Cancel starts no installer.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
