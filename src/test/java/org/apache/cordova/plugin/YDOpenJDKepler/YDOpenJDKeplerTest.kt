/*
 * Checks that the shop-page call counts as handled in both cases. Without the mall app, no answer
 * comes and no loading dialog is shown. With a package of that name installed, a loading dialog is
 * created and already closed, and the shell starts a view intent aimed at that package.
 */
package org.apache.cordova.plugin.YDOpenJDKepler

import android.content.Intent
import android.content.pm.PackageInfo
import com.evtevia.applib.cordova.activity.ShellHost
import com.quaroren.base.android.dialog.LoadingDialog
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The JD shop page as the page asks for it: cordova.exec("YDOpenJDKepler", any, []). */
class YDOpenJDKeplerTest : ShellHost() {

    /** The open goes to Kepler (which reports that no JD app is there): the page is not told "unknown action". */
    @Test
    fun openJDPage_isTakenAsHandled() {
        val page = CordovaPage(openShell()).load()
        while (shadowOf(app).nextStartedActivity != null) continue
        val id = page.exec("YDOpenJDKepler", "openJDUrlPage", JSONArray())
        assertEquals(0, page.results(id, 1, 300).size)
        assertEquals(0, ShadowDialog.getShownDialogs().count { it is LoadingDialog })
    }

    /** With the JD app installed: the loading dialog shows while JD opens on m.jd.com, and closes once it is open. */
    @Test
    fun withJDApp_loadingDialogShows_andJDOpensThePage() {
        val shell = openShell()
        val page = CordovaPage(shell).load()
        while (shadowOf(app).nextStartedActivity != null) continue
        // Only the package name is registered, and the test relies on that alone making the app
        // count as installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.jingdong.app.mall" })
        val id = page.exec("YDOpenJDKepler", "openJDUrlPage", JSONArray())
        assertEquals(0, page.results(id, 1, 300).size)
        val loading = ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().single()
        // The dialog was shown and has already been dismissed by the time the test looks.
        assertFalse(loading.isShowing)
        // The intent is taken from the shell activity rather than the application, because the
        // shell is what starts it.
        val jd = shadowOf(shell).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "com.jingdong.app.mall", jd.action to jd.`package`)
        assertEquals("http://m.jd.com", jd.dataString)
    }
}
