/*
 * Hosts the Cordova web app. On creation it loads either a locally stored web path or the default
 * launch URL, covers the content frame with a splash view for three seconds, and then removes the
 * splash and checks for updates. It also requests runtime permissions, starts screenshot
 * listening, verifies the app signature and opens an intro screen once per install. Permission
 * results lead to dialogs that either open app settings or ask again. File-picker results are
 * re-posted as EventBus events.
 */
package com.evtevia.applib.cordova.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat

import com.norlatix.common.save.getBySp
import com.norlatix.common.save.saveBySp
import com.norlatix.common.screen.WindowUtil
import com.evtevia.applib.R
import com.evtevia.applib.cordova.viewmodel.WebViewModel
import com.evtevia.applib.dialog.YDPromptDialog
import com.evtevia.applib.utils.WebLoadPath
import com.quaroren.base.SignCheck.SignCheck
import com.quaroren.base.android.dialog.alert.openAlertSettingDialog
import com.quaroren.base.constant.Const
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.event.YDFileSelectEvent
import com.quaroren.base.helper.extended.getIMEICode
import com.quaroren.base.helper.extended.getSNCode
import com.quaroren.base.helper.extended.requestPermissionsEx
import com.quaroren.base.helper.extended.showPromptDialog
import com.quaroren.base.helper.extended.startActivityByARouter
import com.quaroren.base.helper.extended.threadPool
import com.quaroren.base.helper.manger.AppManager
import com.quaroren.base.manager.ScreenShotListenManager
import com.quaroren.base.servertime.YDServerTime
import com.quaroren.base.statistics.YDStatisticsManager
import com.quaroren.base.updata.YDCheckUpdateUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.apache.cordova.basic.CordovaActivity
import org.greenrobot.eventbus.EventBus

class WebViewActivity : CordovaActivity() {

    val TAG: String = "TestWebView"
    /**
     * All of these are requested together under REQUESTCODE. onRequestPermissionsResult matches
     * each grant result to the permission at the same index.
     */
    val needPermissions: Array<String> = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE)
    val REQUESTCODE: Int = 100
    val viewModel: WebViewModel = WebViewModel()
    /**
     * Assigned in onCreate and stopped in onDestroy, so onDestroy depends on onCreate having
     * already run.
     */
    private lateinit var manager: ScreenShotListenManager

    val yezhu: String = "file:///android_asset/www_yezhu/+++/index.html"
    val wuye: String = "file:///android_asset/www_wuye/+++/index.html"
    val workorder: String = "file:///android_asset/www_workorder/+++/index.html"

    /**
     * initHotCode starts loading the page before initLoadScreenView adds the splash view. The
     * splash is therefore added on top of the content frame while the page loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(this, R.color.app_head_transparent_color)
        setAndroidNativeLightStatusBar(this, true)

        saveBySp(PreferenceCode.USE_CAMERA, true, name = "sysInfo")
        requestPermissionsEx(needPermissions, REQUESTCODE)
        initHotCode()
        initLoadScreenView()
        manager = ScreenShotListenManager(mContext)
        manager.setListener(object : ScreenShotListenManager.OnScreenShotListener {
            // Screenshots are acted on only while the statistics page id is "card". Then a warning
            // dialog is shown and the data report runs on the thread pool. On any other page the
            // callback does nothing.
            override fun onShot(imagePath: String) {
                //截图回调
                if (YDStatisticsManager.shareInstance().page_id == "card") {
                    openAlertSettingDialog("提示", "该功能用于支付时出示使用，请不要将付款码发送给他人", "知道了") {
                        it.dismiss()
                    }
                    GlobalScope.launch(threadPool) { viewModel.reportedData() }
                }
            }
        })
        manager.startListen()

        networkIPMonitor()
        YDServerTime.shareInstance().requestServerTime()
        signCheck()
        YDStatisticsManager.shareInstance().setStatisticsContext(this, "com.evtevia.quaroren")
        saveBySp(PreferenceCode.USE_CAMERA, true, name = "sysInfo")

        startIntroActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        manager.stopListen()
    }

    private fun signCheck() {
        val signCheck = SignCheck(this, "0C:53:7C:BE:43:4B:70:08:D9:B0:97:21:75:90:BF:4E:79:89:8F:ED")
        if (!signCheck.check()) {
            showPromptDialog(false, "提示", "请前往官方渠道下载正版 APP", "知道了", false) {
                AppManager.instance.exitApp(this)
            }
        }
    }

    private fun startIntroActivity() {
        //判断intro是否开启过  如果没有则开启一次并存储标记
        if (TextUtils.isEmpty(getBySp(PreferenceCode.SHOW_INTRO, "sysInfo"))) {
            if ("com.evtevia.quaroren" == packageName) {//app标识 用来在多工程构建过程中加以区分已决定开启哪一个工程的intro页面
                startActivityByARouter("/master/YDQuaroRenIntroActivity")
            }
            if ("com.evtevia.property" == packageName) {//app标识 用来在多工程构建过程中加以区分已决定开启哪一个工程的intro页面
                startActivityByARouter("/property/YDWuYeIntroActivity")
            }
            if ("com.silurian.exame" == packageName) {//app标识 用来在多工程构建过程中加以区分已决定开启哪一个工程的intro页面
                startActivityByARouter("/education/YDEducationIntroActivity")
            }
            saveBySp(PreferenceCode.SHOW_INTRO, "isShow", "sysInfo")
            // Passing zero for both animations removes the transition animation for the intro
            // screen that was just started.
            overridePendingTransition(0, 0)
        }
    }

    fun networkIPMonitor() {
        // 在线程池中执行一个空任务
        GlobalScope.async(threadPool) {
            delay(0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUESTCODE) {
            // Handles the first permission that was denied with no rationale available, which
            // usually means "don't ask again". For example, results [GRANTED, DENIED] with no
            // rationale for the second show the settings dialog and return. That return skips the
            // re-request dialog and the SN and IMEI reads.
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // 此处可以显示dialog。应用缺少必要权限，该权限被拒绝。
                    openAlertSettingDialog("缺少权限!", "缺少权限将影响兴服的使用，您可以到设置中修改权限", "设置") {
                        // 此处确认可以跳转到 设置-应用 界面，可以主动提醒用户，不需要退出进入，直接改变对应项即可。
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // A "package" URI with this app's name makes the details-settings intent
                        // open this app's own settings page.
                        val uri: Uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivityForResult(intent, REQUESTCODE)
                        it.dismiss()
                    }
                    return
                }
            }

            // Reached only when every denial can still be asked about again. The dialog's confirm
            // button requests the whole permission set again. There is no return here, so the SN
            // and IMEI reads below still run.
            if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                // 此处可以显示dialog。应用缺少必要权限，该权限被拒绝。
                openAlertSettingDialog("缺少权限!", "缺少权限将影响兴服的使用", "拒绝", "同意权限") {
                    // 此处确认再次申请权限，重新执行改权限申请，进入系统权限对话框。
                    requestPermissionsEx(needPermissions, REQUESTCODE)
                    it.dismiss()
                }
            }
            // Runs after every result whose denials were not permanent, including when all
            // permissions were granted.
            getSNCode()
            getIMEICode()
        }
    }

    fun upData() {
        YDCheckUpdateUtil().checkUpdate(this, WindowUtil.getScreenWidth(), true)
    }

    private fun initHotCode() {
        //检查本地是否有合法的path
        if (WebLoadPath.judgeWebPath(this)) {
            // A valid local path found by WebLoadPath loads Const.loadURL. Otherwise Cordova's
            // configured launchUrl is loaded.
            loadUrl(Const.loadURL)
        } else {
            loadUrl(launchUrl)
        }
    }

    val mView: View by lazy {
        // The view is inflated without a parent, so it has no layout params until
        // initLoadScreenView sets MATCH_PARENT on both sides.
        LayoutInflater.from(this).inflate(R.layout.yd_loadscreen_activity, null)
    }
    protected fun initLoadScreenView() {
        mView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mContentView.addView(mView)
        // The three-second wait runs on the thread pool, and the view is removed back on the UI
        // thread. The update check starts only after the splash has been removed, so it never runs
        // while the splash is showing.
        GlobalScope.launch(threadPool) {
            delay(3000)
            runOnUiThread {
                if (mView != null && mContentView != null) {
                    mView?.visibility = View.GONE
                    mContentView.removeView(mView)
                    upData()
                }
            }
        }
    }

    val mContentView: FrameLayout by lazy {
        // Resolves the activity's root content frame on first use. The splash view is added to
        // this frame and later removed from it.
        findViewById<FrameLayout>(android.R.id.content)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Const.FILE_SELECT_CODE) {
            // A success event carrying the picked Uri is posted only when the result is RESULT_OK
            // and a Uri is present. Any other outcome, including a cancel, posts a fail event, so
            // subscribers receive one event per selection.
            if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                EventBus.getDefault().post(YDFileSelectEvent(YDFileSelectEvent.YDFileSelectSuccess, data.data))
            } else {
                EventBus.getDefault().post(YDFileSelectEvent(YDFileSelectEvent.YDFileSelectFail))
            }
        }
    }

    val mPromptDialog: YDPromptDialog by lazy {
        // Created on first access with this activity as its context.
        YDPromptDialog(this)
    }
}
