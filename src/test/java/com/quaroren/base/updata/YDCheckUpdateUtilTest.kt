/*
 * Checks YDCheckUpdateUtil against the version list GatewayStandIn serves while the installed app
 * has versionCode 1. up starts the gateway, points MID_URL at it and trusts its certificate. check
 * opens the settings screen, registers a callback that records the answer and runs checkUpdate,
 * then waits for that answer. One test expects a newer version to be offered, downloaded into the
 * app's own files with full progress and handed to the installer. The other lowers every served
 * version so that nothing is offered.
 */
package com.quaroren.base.updata

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.widget.Button
import com.evtevia.quaroren.AppHost
import com.quaroren.base.R
import com.quaroren.base.callback.YDBooleanCallback
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.syssetting.view.SystemSettingActivity
import com.quaroren.base.widget.NumberProgressBar.NumberProgressBar
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import standin.gateway.GatewayStandIn

/** The update check against the versions of the gateway stand-in (the installed app is versionCode 1). */
// A sandbox of its own (the key names no class): the app's HTTP clients are built after the stand-in's certificate is trusted.
@Config(instrumentedPackages = ["com.quaroren.base.updata.sandbox"])
class YDCheckUpdateUtilTest : AppHost() {
    /**
     * Null until the callback answers, which is what check() waits on, and then true when an
     * update is offered.
     */
    private var offered: Boolean? = null

    @Before
    fun up() {
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        // Trusting the gateway's certificate lets the app's HTTPS clients reach it.
        trustGateway()
    }

    @After
    fun down() {
        GatewayStandIn.stop()
    }


    private fun check(): Activity {
        // The check needs an activity to show its dialog, so the settings screen is opened first.
        app.startActivity(Intent(app, SystemSettingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val screen = settle()
        YDCheckUpdateUtil().apply {
            addBooleanCallback(object : YDBooleanCallback {
                override fun callback(back: Boolean) {
                    offered = back
                }
            })
        }.checkUpdate(screen, 1000, true)
        // until() polls, because the answer arrives after the gateway replies.
        until("the answer") { offered != null }
        return screen
    }

    @Test
    fun aNewerVersionIsOfferedAndUpgradeDownloadsItWithProgressAndHandsItToTheInstaller() {
        // With install permission granted and storage mounted, the download and install path can
        // run to the end.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        check()
        settle()
        assertEquals(true, offered)
        // dialogs.last() renders the dialog as its activity name followed by its texts: title,
        // release note and both buttons.
        assertEquals("SystemSettingActivity: [发现新版本, 新增餐券审批, 取消, 立即升级]", dialogs.last())
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.app_update_confirm).performClick()
        // Clicking confirm starts the download, and its end is seen as an ACTION_VIEW intent for
        // the installer.
        until("the installer") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", shadowOf(app).nextStartedActivity.type)
        val apk = File(app.getExternalFilesDir(null), "oil/" + app.packageName).readBytes() // the app's own folder, not shared storage
        // The downloaded file must equal byte for byte the APK the gateway serves.
        assertArrayEquals(File("target/gateway-standin/files/apk/quaroren-110.apk").readBytes(), apk)
        val progress = dialog.findViewById<NumberProgressBar>(R.id.progressBarUpdate)
        // Progress and max are both counted in bytes, so a finished download shows size of size.
        assertEquals(apk.size to apk.size, progress.progress to progress.max)
    }

    @Test
    fun noNewerVersionCallsBackFalseAndOffersNothing() {
        // records() is edited in place, so every version now served has code 1, equal to the
        // installed one and so not newer.
        GatewayStandIn.records().getAsJsonArray("versions").forEach { it.asJsonObject.addProperty("version_code", 1) }
        check()
        assertEquals(false, offered)
        // No dialog is ever shown when there is nothing newer.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
