/*
 * Exercises the Common plugin's commonAction sub-commands one at a time through a CordovaPage
 * loaded in a shell from ShellHost. Each test opens the shell, drains the activities it started by
 * itself, and sends sub-commands with call or answer. It then checks the callback results, the
 * saved preferences, and the intents or activities the plugin starts. Two content providers
 * declared at the end answer the queries made by the plugin and by the WeChat SDK. EventBus's
 * default instance is reset after every test.
 */
package org.apache.cordova.Common

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import com.evtevia.applib.cordova.activity.ShellHost
import com.evtevia.applib.webview.YDLoadViewActivity
import com.evtevia.educationlib.webview.activity.YDEducationWebViewActivity
import com.norlatix.common.save.getBySp
import com.norlatix.common.screen.DensityUtils
import com.norlatix.common.save.getBySysSp
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.constant.Const
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.event.CommandEvent
import com.quaroren.base.network.HttpBaseUrl
import java.io.ByteArrayInputStream
import java.io.File
import org.apache.cordova.basic.CordovaPage
import org.apache.cordova.basic.CordovaPage.Result
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Common's sub-commands as the web app calls them: cordova.exec("Common", "commonAction", [sub-command, {args}]). */
class CommonTest : ShellHost() {

    private lateinit var shell: Activity
    private lateinit var page: CordovaPage

    private fun open() {
        shell = openShell()
        page = CordovaPage(shell).load()
        while (shadowOf(app).nextStartedActivity != null) continue // the shell's own intro
    }

    /** The process ends: the plugins of this test's shell leave the bus with it. */
    @After
    fun busEnd() = ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)

    /**
     * The argument array is [sub] or [sub, args]; without args it has one element, which is how
     * getNativeMsg and loginOut are called. Returns the callback id.
     */
    private fun call(sub: String, args: JSONObject? = null): String =
        page.exec("Common", "commonAction", JSONArray().put(sub).apply { if (args != null) put(args) })

    /**
     * Collects the answers for one call and requires exactly one, so it fails if the command
     * answers twice or not at all.
     */
    private fun answer(sub: String, args: JSONObject? = null) = page.results(call(sub, args)).single()

    @Test
    fun nativeMessage_baseUrl_deviceId_statusBarSpace() {
        // The device id is saved before the shell opens, so getNativeMsg and getDeviceID read it
        // back.
        saveBySysSp(PreferenceCode.DEVICE_ID, "dev-7")
        open()
        val msg = answer("getNativeMsg").value as JSONObject
        assertEquals(HttpBaseUrl.BASE_URL, msg.getString("base_url"))
        assertEquals("dev-7", msg.getString("decice_id"))
        assertEquals("Android", msg.getString("platform"))
        assertEquals(shell.packageName, msg.getString("bundle_id"))
        // Values that depend on the build or the device are only checked for presence.
        assertTrue(msg.has("version") && msg.has("build") && msg.has("app_type") && msg.has("device_company") && msg.has("navigation_height"))
        assertEquals(HttpBaseUrl.BASE_URL, answer("getBaseURL").value)
        assertEquals("dev-7", answer("getDeviceID").value)

        // switch true pads the web view's top by the navigation status bar height, and false sets
        // the padding back to 0.
        call("closeNativeMsg", JSONObject().put("switch", true))
        // Waits with no answer expected, so the padding change has taken effect before it is read.
        page.results("none", 0, 100)
        assertEquals(DensityUtils.getNavigationStatusBarHeight(), page.webView.paddingTop)
        assertTrue(page.webView.paddingTop > 0)
        call("closeNativeMsg", JSONObject().put("switch", false))
        page.results("none", 0, 100)
        assertEquals(0, page.webView.paddingTop)
    }

    @Test
    fun bellStatus_badValueAnswersTheError_callPhoneDials() {
        open()
        // Status 0 stores OFF and status 1 stores ON in the app's own preferences.
        assertEquals(1, answer("setBellStatus", JSONObject().put("status", 0)).status)
        assertEquals("OFF", getBySp(PreferenceCode.SETTING_BELL_STATUS))
        assertEquals(1, answer("setBellStatus", JSONObject().put("status", 1)).status)
        assertEquals("ON", getBySp(PreferenceCode.SETTING_BELL_STATUS))
        // 2 is neither allowed value, so the command answers status 9 with the parameter-error
        // message.
        val bad = call("setBellStatus", JSONObject().put("status", 2))
        assertEquals(Result(bad, 9, false, "设置工单铃声参数错误"), page.results(bad).single())

        // callPhone opens the dialler with tel: and the number and does not place the call.
        assertEquals(1, answer("callPhone", JSONObject().put("phoneNumber", "10086")).status)
        val dial = shadowOf(shell).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:10086", dial.dataString)
    }

    @Test
    fun accountIsStoredAndReadBack() {
        open()
        val account = JSONObject()
        // Each field the web app sends is given the value key-v, so every stored preference can be
        // traced back to its key.
        for (key in listOf("user_id", "token", "work_zone", "department", "department_id", "realname", "work_card", "mobile",
                "actual_name", "work_zone_name", "credential_type", "credential_type_name", "build", "version")) {
            account.put(key, "$key-v")
        }
        // The PreferenceCode keys are put last, so where one matches a key above, its value is the
        // one expected back.
        for (key in listOf(PreferenceCode.USER_ID, PreferenceCode.TOKEN, PreferenceCode.DEPARTMENTID, PreferenceCode.REALNAME)) {
            account.put(key, "$key-v")
        }
        call("setAccountID", account)
        // Waits 300 ms with no answer expected before reading the stored values.
        page.results("none", 0, 300)
        // USER_ID and TOKEN go to the system preferences, while DEPARTMENTID and REALNAME go to
        // the app's own.
        assertEquals("${PreferenceCode.USER_ID}-v", getBySysSp(PreferenceCode.USER_ID))
        assertEquals("${PreferenceCode.TOKEN}-v", getBySysSp(PreferenceCode.TOKEN))
        assertEquals("${PreferenceCode.DEPARTMENTID}-v", getBySp(PreferenceCode.DEPARTMENTID))
        assertEquals("${PreferenceCode.REALNAME}-v", getBySp(PreferenceCode.REALNAME))

        val login = JSONObject().put("account", "a1").put("password", "p")
        assertEquals(1, answer("setAccountInfo", login).status)
        // getData with key login returns exactly the JSON that was given to setAccountInfo.
        assertEquals(login.toString(), answer("getData", JSONObject().put("key", "login")).value.toString())
        saveBySysSp(PreferenceCode.YD_EDUCATION_EXAM_KEY, JSONObject().put("url", "https://exam").toString())
        // get_exam_url reads YD_EDUCATION_EXAM_KEY from the system preferences and answers it as
        // an object.
        assertEquals("https://exam", (answer("getData", JSONObject().put("key", "get_exam_url")).value as JSONObject).getString("url"))
    }

    @Test
    fun localFile_chosenFileIsCopiedIntoTheAppsFiles_cancelAnswersTheError() {
        open()
        // A downloads document whose id is raw:report.pdf; the copy must be named report.pdf.
        val chosen = Uri.parse("content://com.android.providers.downloads.documents/document/raw%3Areport.pdf")
        // The resolver returns these bytes for the chosen URI, so the copy must contain the text
        // PDF.
        shadowOf(shell.contentResolver).registerInputStream(chosen, ByteArrayInputStream("PDF".toByteArray()))
        val pick = call("OpenLocalFile", JSONObject().put("FileType", "application/pdf"))
        // The plugin starts a chooser for result with Const.FILE_SELECT_CODE; receiveResult hands
        // back what a picker would return.
        val chooser = shadowOf(shell).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertEquals(Const.FILE_SELECT_CODE, chooser.requestCode)
        shadowOf(shell).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(chosen))
        val file = page.results(pick).single().value as JSONObject
        assertEquals("report.pdf", file.getString("FileName"))
        assertEquals("PDF", File(file.getString("FilePath")).readText())
        // The copy is placed directly in the app's files directory under the file name.
        assertEquals(File(shell.filesDir, "report.pdf").path, file.getString("FilePath"))

        val cancelled = call("OpenLocalFile", JSONObject().put("FileType", "*/*"))
        // A cancelled pick answers status 9 with the file-failure message.
        shadowOf(shell).receiveResult(shadowOf(shell).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Result(cancelled, 9, false, "获取文件失败"), page.results(cancelled).single())
    }

    /** The copy takes the name the provider shows (a gallery photo has no document id) and stays in the app's files. */
    @Test
    fun localFile_copyIsNamedAsTheProviderShowsIt_andKeptInTheAppsFiles() {
        open()
        // Registers Gallery under the authority media, so a query on the photo URI returns its
        // display name.
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        val photo = Uri.parse("content://media/external/images/media/42")
        // Here the document id holds a full path, raw:/storage/emulated/0/Download/report.pdf, and
        // only the last path segment names the copy.
        val download = Uri.parse("content://com.android.providers.downloads.documents/document/raw%3A%2Fstorage%2Femulated%2F0%2FDownload%2Freport.pdf")
        for ((chosen, name) in listOf(photo to "IMG_42.jpg", download to "report.pdf")) {
            shadowOf(shell.contentResolver).registerInputStream(chosen, ByteArrayInputStream(name.toByteArray()))
            val pick = call("OpenLocalFile", JSONObject().put("FileType", "*/*"))
            shadowOf(shell).receiveResult(shadowOf(shell).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(chosen))
            val file = page.results(pick).single().value.toString()
            // The answer carries both the name and the path, and in both cases the path lies in
            // the app's files directory.
            assertEquals(JSONObject().put("FileName", name).put("FilePath", File(shell.filesDir, name).path).toString(), file)
        }
    }

    @Test
    fun saveImage_goesToTheMediaStore_badDataAnswersTheError() {
        open()
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
        // The image is given with its data: prefix, in the form the page sends it.
        assertEquals(1, answer("SaveImage", JSONObject().put("BitmapString", "data:image/png;base64,$png").put("BitmapName", "code")).status)
        // A successful save inserts exactly one row into the external images table.
        assertEquals(1, shadowOf(shell.contentResolver).insertStatements.count { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })
        // Data that is not an image answers status 9 with the save-failure message.
        val bad = answer("SaveImage", JSONObject().put("BitmapString", "data:image/png;base64,AAAA").put("BitmapName", "x"))
        assertEquals(9 to "保存失败", bad.status to bad.value)
    }

    @Test
    fun commandChannelReceivesTheBusEvaluationCommand() {
        open()
        // command opens a channel whose callback is kept, so it can deliver more than one message.
        val channel = call("command")
        // A COMMANDBUS event posted on the default bus reaches the page with its JSON unchanged.
        EventBus.getDefault().post(CommandEvent(CommandEvent.COMMANDBUS, JSONObject().put("type", "evaluate")))
        val got = page.results(channel).single()
        assertEquals(true, got.keepCallback)
        assertEquals("evaluate", (got.value as JSONObject).getString("type"))
    }

    @Test
    fun driving_opensTheUrlOnlyWithTheMapAppInstalled() {
        open()
        // MapType BaiDu makes the plugin check for the package com.baidu.BaiduMap before it opens
        // DrivingUrl.
        val drive = JSONObject().put("DrivingUrl", "baidumap://map/direction?destination=1,2").put("MapType", "BaiDu")
        val missing = call("JumpDriving", drive)
        // Without that package the answer is status 9 with the install prompt.
        assertEquals(Result(missing, 9, false, "您未安装百度地图，请先安装百度地图"), page.results(missing).single())
        shadowOf(shell.packageManager).installPackage(PackageInfo().apply { packageName = "com.baidu.BaiduMap" })
        assertEquals(1, answer("JumpDriving", drive).status)
        // Once the package is installed, DrivingUrl is started unchanged as the intent data.
        assertEquals("baidumap://map/direction?destination=1,2", shadowOf(shell).nextStartedActivity.dataString)
    }

    @Test
    fun location_firstFixComesBack() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        open()
        val where = call("getLocation")
        // Waits 200 ms with no answer expected, so the plugin has asked for location updates
        // before the fix is simulated.
        page.results(where, 0, 200)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.5; time = System.currentTimeMillis() }
        shadowOf(shell.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        val got = page.results(where).single().value as JSONObject
        // code 0 comes with a fix, and latitude and longitude come back as given, within 1e-9.
        assertEquals(0, got.getInt("code"))
        assertEquals(31.2, got.getDouble("latitude"), 1e-9)
        assertEquals(121.5, got.getDouble("longitude"), 1e-9)
    }

    @Test
    fun loadWebView_opensTheInAppBrowser_loginOutFinishesTheTopScreen() {
        open()
        call("loadWebView", JSONObject().put("title", "帮助").put("webViewURL", "https://example.test/help"))
        page.results("none", 0, 500) // the router starts it from its own thread
        assertEquals(YDLoadViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The URL is also stored in the app preferences under LOAD_WEB_VIEW_ACTIVITY_URL.
        assertEquals("https://example.test/help", getBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_URL))
        assertEquals(1, answer("loginOut").status)
        assertTrue(shell.isFinishing)
    }

    @Test
    fun examBundle_loadWebViewOpensTheEducationPage_loginOutClearsAndGoesToItsLogin() {
        open()
        // Installed as com.silurian.exame, the shell's loadWebView opens the education web view
        // instead of YDLoadViewActivity.
        installedAs(shell, "com.silurian.exame")
        call("loadWebView", JSONObject().put("title", "考试").put("webViewURL", "https://example.test/exam"))
        page.results("none", 0, 500)
        assertEquals(YDEducationWebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        saveBySysSp(PreferenceCode.TOKEN, "token-1001")
        assertEquals(1, answer("loginOut").status)
        // loginOut clears the saved token.
        assertEquals("", getBySysSp(PreferenceCode.TOKEN))
        assertTrue(shell.isFinishing)
        // No route is registered for the education login path, so the router reports it in a
        // toast, and the shell still finishes.
        assertTrue(ShadowToast.showedToast("There's no route matched!\n Path = [/education/YDEducationLoginActivity]\n Group = [education]"))
    }

    /** Sub-commands that answer nothing: the mini-program request goes through the WeChat SDK to WeChat on the host (signed as WeChat). */
    @Test
    fun miniProgramRequestReachesWeChat_statisticsAndPermissionAnswerNothing() {
        open()
        // Reads the signature the SDK expects of WeChat, so the package installed next passes the
        // SDK's signature check.
        val weChatCert = ReflectionHelpers.getStaticField<String>(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature(weChatCert)) })
        // Registers the WeChat provider under the authority that the SDK queries.
        Robolectric.setupContentProvider(WeChat::class.java, "com.tencent.mm.sdk.comm.provider")
        val wechat = call("WechatAppletsGuiduhui")
        val sdk = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").map { it.msg }
        // The WXApiImplV10 log must show the app id the plugin registered with.
        assertTrue(sdk.toString(), sdk.any { it.contains("appId = YOUR_WECHAT_APP_ID") })
        // Exactly one query reaches the provider: launchWXMiniprogram with the app id, the
        // mini-program id and the other arguments as the SDK fills them in.
        assertEquals(listOf("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram [YOUR_WECHAT_APP_ID, YOUR_MINI_PROGRAM_ID, , 0, ]"), WeChat.asked)
        val stats = call("eventStatistics", JSONObject().put("eventId", "live").put("eventType", "StartEvent"))
        val permission = call("permission")
        // None of the three commands gives an answer, so the combined list is empty.
        assertEquals(listOf<Result>(), listOf(wechat, stats, permission).flatMap { page.results(it, 1, 200) })
    }

    /** The gallery: its photos' display names. */
    class Gallery : android.content.ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            android.database.MatrixCursor(projection).apply { addRow(arrayOf<Any>("IMG_42.jpg")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: android.content.ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: android.content.ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** WeChat on the host: the provider through which the SDK hands it requests. */
    class WeChat : android.content.ContentProvider() {
        /**
         * Kept in the companion, so it is shared across tests; each query appends its URI and
         * selection arguments.
         */
        companion object { val asked = mutableListOf<String>() }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): android.database.Cursor? {
            asked += "$uri ${args?.toList()}"
            // Returns no cursor, because the test only checks that the request arrived.
            return null
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: android.content.ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: android.content.ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
