/*
 * Shows a splash layout, waits half a second on a background coroutine, then picks a launch route
 * from the running application's package name and closes itself. Each branch combines some of
 * these steps: a signing-certificate check, binding the statistics manager to this activity,
 * writing the camera flag to the "sysInfo" preferences, and starting routed screens. The private
 * helpers handle the web-view start, the one-time intro, and the token-based choice for the
 * education package.
 */
package com.evtevia.quaroren.activity

import android.os.Bundle
import android.text.TextUtils
import com.norlatix.common.save.getBySp
import com.norlatix.common.save.getBySysSp
import com.norlatix.common.save.saveBySp
import com.evtevia.quaroren.R
import com.quaroren.base.SignCheck.SignCheck
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.constant.BundleName
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.helper.extended.showPromptDialog
import com.quaroren.base.helper.extended.startActivityByARouter
import com.quaroren.base.helper.extended.threadPool
import com.quaroren.base.helper.manger.AppManager
import com.quaroren.base.statistics.YDStatisticsManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(this, R.color.app_head_transparent_color)
        setAndroidNativeLightStatusBar(this, true)

        // Set before the coroutine starts, so any screen launched later can read which package it
        // runs under.
        BundleName.currentBundleName = packageName
        setContentView(R.layout.activity_splash)

        // 延迟后按包名进入对应模块
        GlobalScope.launch(context = threadPool) {
            // The 500 ms delay keeps the splash layout visible, and no route is started before it
            // ends.
            delay(500L)
            // A package name not listed here matches no branch, so nothing is started and the
            // activity just finishes.
            when (packageName) {
                "com.evtevia.quaroren" -> {
                    // signCheck returns as soon as the dialog is requested, so this branch goes on
                    // with statistics and screen starts even on a mismatch.
                    signCheck()
                    YDStatisticsManager.shareInstance().setStatisticsContext(this@SplashActivity, packageName)
                    saveBySp(PreferenceCode.USE_CAMERA, true, "sysInfo")
                    startWebApp()
                    // The intro is started after the web view, so on first launch it is opened
                    // second.
                    startIntroActivity()
                }
                "com.evtevia.property" -> {
                    signCheck()
                    YDStatisticsManager.shareInstance().setStatisticsContext(this@SplashActivity, packageName)
                    startWebApp()
                    startIntroActivity()
                }
                "com.evtevia.wisdomhd" -> {
                    YDStatisticsManager.shareInstance().setStatisticsContext(this@SplashActivity, packageName)
                    saveBySp(PreferenceCode.USE_CAMERA, true, "sysInfo")
                    startWebApp()
                }
                "com.evtevia.workorder" -> {
                    YDStatisticsManager.shareInstance().setStatisticsContext(this@SplashActivity, packageName)
                    saveBySp(PreferenceCode.USE_CAMERA, true, "sysInfo")
                    startWebApp()
                }
                "com.evtevia.backstage" -> {
                    YDStatisticsManager.shareInstance().setStatisticsContext(this@SplashActivity, packageName)
                    saveBySp(PreferenceCode.USE_CAMERA, true, "sysInfo")
                    this@SplashActivity.startActivityByARouter("/backstage/YDBackstageWebViewActivity")
                }
                "com.quaroren.hdface", "com.quaroren.face" -> {
                    // The face packages skip statistics and preference writes and open only the
                    // verification route.
                    this@SplashActivity.startActivityByARouter("/facelib/FaceVerifyActivity")
                }
                "com.evtevia.hdpayment", "com.evtevia.payment" -> {
                    if ("com.evtevia.payment" == packageName) {
                        // Only this package turns the camera flag off; "com.evtevia.hdpayment" keeps
                        // whatever value is already stored.
                        saveBySp(PreferenceCode.USE_CAMERA, false, "sysInfo")
                    }
                    this@SplashActivity.startActivityByARouter("/payment/LoginActivity")
                }
                "com.evtevia.portable" -> {
                    this@SplashActivity.startActivityByARouter("/internal/LoginModuleActivity")
                }
                "com.evtevia.hdhandheld" -> {
                    this@SplashActivity.startActivityByARouter("/handheldlib/YDMenuActivity")
                }
                "com.silurian.exame" -> {
                    startEducationApp()
                }

                "com.evtevia.workordermanage" -> {
                    YDStatisticsManager.shareInstance().setStatisticsContext(this@SplashActivity, packageName)
                    saveBySp(PreferenceCode.USE_CAMERA, true, "sysInfo")
                    startWebApp()
                }
                "com.evtevia.xfhandheld" -> {
                    this@SplashActivity.startActivityByARouter("/handheldlib/YDMenuActivity")
                }
            }
            // Runs after whichever branch matched, including none, so the splash leaves the back
            // stack once its route has been requested.
            finish()
        }
    }

    /**
     * Shows the intro at most once. An empty SHOW_INTRO value means it has not been shown yet. The
     * value "isShow" is then saved, and it is saved for any package even without an intro route.
     * For example, on the first "com.evtevia.property" launch the stored value is empty, so
     * YDWuYeIntroActivity opens; on the next launch the stored value skips it.
     */
    private fun startIntroActivity() {
        val cacheIntro = getBySp(PreferenceCode.SHOW_INTRO, "sysInfo")
        if (TextUtils.isEmpty(cacheIntro)) {
            if ("com.evtevia.quaroren" == packageName) this.startActivityByARouter("/master/YDQuaroRenIntroActivity")
            if ("com.evtevia.property" == packageName) this.startActivityByARouter("/property/YDWuYeIntroActivity")
            if ("com.silurian.exame" == packageName) this.startActivityByARouter("/education/YDEducationIntroActivity")
            saveBySp(PreferenceCode.SHOW_INTRO, "isShow", "sysInfo")
            // Zero resource IDs turn off the enter and exit animations for the screen just
            // started.
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Used by the branches that open the shared web-view screen; transitions are suppressed the
     * same way as for the intro.
     */
    private fun startWebApp() {
        this.startActivityByARouter("/applib/WebViewActivity")
        overridePendingTransition(0, 0)
    }

    /**
     * A missing or empty token from the system preferences leads to the login screen; any stored
     * token goes straight to the Cordova screen.
     */
    private fun startEducationApp() {
        val cacheToken = getBySysSp(PreferenceCode.TOKEN)
        if (TextUtils.isEmpty(cacheToken)) {
            this.startActivityByARouter("/education/YDEducationLoginActivity")
        } else {
            this.startActivityByARouter("/ydeducationlib/YDEducationCordovaActivity")
        }
    }

    /*
    应用签名校验
     */
    private fun signCheck() {
        // The expected certificate fingerprint is compared by SignCheck against the installed
        // package's signature.
        val SHA1 = "0C:53:7C:BE:43:4B:70:08:D9:B0:97:21:75:90:BF:4E:79:89:8F:ED"
        // true检验成功，false校验失败
        val signSuccess = SignCheck(this, SHA1).check()
        // On failure, a dialog is shown whose confirm callback exits the whole app through
        // AppManager. On success nothing visible happens.
        if (!signSuccess) {
            showPromptDialog(
                false,
                "提示",
                "请前往官方渠道下载正版 APP",
                "知道了",
                false,
                {
                    AppManager.instance.exitApp(this)
                })
        }

    }


}
