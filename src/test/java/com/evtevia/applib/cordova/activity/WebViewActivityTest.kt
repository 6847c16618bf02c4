/*
 * Robolectric tests for WebViewActivity, the Cordova shell, opened through ShellHost's openShell
 * and read through CordovaPage. They cover which URL the shell loads, how the back key is split
 * between web history and finishing, and screenshot handling through a media-store observer that
 * reports to GatewayStandIn. They also cover observer removal on destroy, the settings prompt
 * after denied permissions, and chooser results turned into EventBus events. shoot() and the
 * Screenshots provider together fake a new image: shoot sets the path the provider returns,
 * notifies the images URI, then idles the main looper so the shell's observer has run before the
 * asserts.
 */
package com.evtevia.applib.cordova.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.KeyEvent
import android.widget.TextView
import com.norlatix.common.R
import com.norlatix.common.dialog.alert.SupportAlertDialog
import com.norlatix.common.save.saveBySp
import com.evtevia.quaroren.ShadowFocusableWebView
import androidx.test.platform.app.InstrumentationRegistry
import com.quaroren.base.constant.Const
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.event.YDFileSelectEvent
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.statistics.YDStatisticsManager
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.gateway.GatewayStandIn
import java.io.File

class WebViewActivityTest : ShellHost() {

    @Test
    fun shellLoadsTheLaunchPageOrTheHotUpdateIndex() {
        // With no file at Const.index, the shell falls back to the launch page on localhost.
        assertEquals("https://localhost/index.html", CordovaPage(openShell()).url)

        // Writing the file, parent directories included, makes the next shell load it as a file
        // URL; the shell opened above is not checked again.
        File(Const.index!!).apply { parentFile!!.mkdirs(); writeText("<html></html>") }
        assertEquals("file://" + Const.index, CordovaPage(openShell()).url)
    }

    @Test
    @Config(shadows = [ShadowFocusableWebView::class])
    fun backKeyGoesBackInThePageHistoryFirstThenClosesTheShell() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true) // a fresh start: nothing focused yet
        val shell = openShell()
        val page = CordovaPage(shell)
        shadowOf(page.webView).pushEntryToHistory(page.url) // the page moves on: one page of web history
        shadowOf(page.webView).pushEntryToHistory("https://localhost/index.html#next")
        // back() sends a full press to the shell: ACTION_DOWN, then ACTION_UP, both for
        // KEYCODE_BACK.
        fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { shell.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        back()
        // First press: the two history entries let the web view go back once, and the shell stays
        // open.
        assertEquals(1 to false, shadowOf(page.webView).goBackInvocations to shell.isFinishing)
        back()
        // With the history used up, the second press finishes the shell.
        assertTrue(shell.isFinishing)
    }

    @Test
    fun screenshotOnTheCardPageShowsTheWarningAndIsReported() {
        // start(0) returns the address that becomes MID_URL, so the screenshot report lands in
        // GatewayStandIn's records.
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        saveBySp(PreferenceCode.TOKEN, "token-1001", "sysInfo")
        // Registers Screenshots under the authority "media", the authority behind MediaStore URIs,
        // so the shell's query after a change notification reaches this provider.
        Robolectric.setupContentProvider(Screenshots::class.java, "media")
        val shell = openShell()
        // Reports already recorded, so the check below looks for exactly one more.
        val captures = GatewayStandIn.records().getAsJsonArray("screen_captures").size()
        try {
            YDStatisticsManager.shareInstance().page_id = "home"
            // On any page other than "card", a screenshot shows no dialog.
            shoot("/sdcard/Pictures/Screenshots/Screenshot_1.png")
            assertNull(shell.supportFragmentManager.findFragmentByTag("messageDialog"))

            YDStatisticsManager.shareInstance().page_id = "card"
            val took = synchronized(GatewayStandIn::class.java) { // the gateway is busy: the report waits for it, the screen does not
                val start = System.currentTimeMillis()
                shoot("/sdcard/Pictures/Screenshots/Screenshot_2.png")
                System.currentTimeMillis() - start
            }
            // Under five seconds means the dialog appeared without waiting for the report.
            assertTrue("the screen waited $took ms for the report", took < 5000)
            val dialog = shell.supportFragmentManager.findFragmentByTag("messageDialog") as SupportAlertDialog
            // The dialog body must carry the card-page warning text.
            assertEquals("该功能用于支付时出示使用，请不要将付款码发送给他人", dialog.view!!.findViewById<TextView>(R.id.tv_content).text)
            val end = System.currentTimeMillis() + 5000 // the report goes out on a worker thread
            // Polls every 20 ms until the record count grows or the five-second deadline passes;
            // the assert below fails if no report arrived.
            while (GatewayStandIn.records().getAsJsonArray("screen_captures").size() == captures && System.currentTimeMillis() < end) Thread.sleep(20)
            assertEquals(captures + 1, GatewayStandIn.records().getAsJsonArray("screen_captures").size())
            // Dismisses the dialog with its right button before the gateway stops.
            dialog.view!!.findViewById<TextView>(R.id.bt_dialog_right).performClick()
        } finally {
            // Stopping in finally keeps GatewayStandIn from outliving a failed assertion.
            GatewayStandIn.stop()
        }
    }

    @Test
    fun aClosedShellNoLongerWatchesForScreenshots() {
        // Running the whole lifecycle down to destroy must remove the observer the shell put on
        // the images URI.
        Robolectric.buildActivity(WebViewActivity::class.java).setup().pause().stop().destroy()
        assertTrue(shadowOf(app.contentResolver).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty())
    }

    @Test
    fun deniedPermissionsShowTheSettingsPrompt() {
        val shell = openShell()
        // Every requested permission comes back as -1, which is PackageManager.PERMISSION_DENIED.
        shell.onRequestPermissionsResult(shell.REQUESTCODE, shell.needPermissions, IntArray(shell.needPermissions.size) { -1 })
        // Idling the main looper runs whatever the result handler posted, the dialog included,
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = shell.supportFragmentManager.findFragmentByTag("messageDialog") as SupportAlertDialog
        assertEquals("缺少权限!", dialog.view!!.findViewById<TextView>(R.id.tv_title).text)
        dialog.view!!.findViewById<TextView>(R.id.bt_dialog_right).performClick()
        // The right button starts the app-details settings screen for result, aimed at this app's
        // package.
        val settings = shadowOf(shell).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:com.evtevia.quaroren", settings.intent.dataString)
    }

    @Test
    fun chosenFileIsPostedAsFileSelectEvent() {
        val shell = openShell()
        // Registered only for this test and unregistered before the asserts, so events from other
        // tests are not collected.
        val events = Events().also { EventBus.getDefault().register(it) }
        val chooser = Intent(Intent.ACTION_GET_CONTENT)
        val file = Uri.parse("content://files/report.pdf")
        shell.startActivityForResult(chooser, Const.FILE_SELECT_CODE)
        // A successful result carrying a content URI becomes YDFileSelectSuccess with that URI.
        shadowOf(shell).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(file))
        shell.startActivityForResult(chooser, Const.FILE_SELECT_CODE)
        // A cancelled result with no data becomes YDFileSelectFail.
        shadowOf(shell).receiveResult(chooser, Activity.RESULT_CANCELED, null)
        EventBus.getDefault().unregister(events)

        // The order matches the calls because a plain @Subscribe delivers on the posting thread.
        assertEquals(listOf(YDFileSelectEvent.YDFileSelectSuccess, YDFileSelectEvent.YDFileSelectFail), events.got.map { it.code })
        assertEquals(file, events.got[0].fileUri)
    }

    private fun shoot(path: String) {
        Screenshots.path = path
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Collects every YDFileSelectEvent posted while it is registered.
     */
    class Events {
        val got = mutableListOf<YDFileSelectEvent>()
        @Subscribe
        fun on(event: YDFileSelectEvent) {
            got += event
        }
    }

    /** The media store: the newest image is the screenshot just taken. */
    class Screenshots : ContentProvider() {
        companion object {
            /**
             * Path reported as the newest image; it lives in the companion so the provider
             * instance Robolectric creates sees what shoot sets.
             */
            var path = ""
        }
        override fun onCreate() = true
        /**
         * Every query returns one row: path and the current time in seconds, filling the first two
         * requested columns, so the image always looks just taken.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>(path, System.currentTimeMillis() / 1000)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
