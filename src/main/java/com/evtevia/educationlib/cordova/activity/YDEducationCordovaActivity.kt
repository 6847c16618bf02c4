/*
 * Opens a Cordova web page for an exam and shows a loading cover until that page has finished
 * loading. On creation it starts an asynchronous OkHttp GET to a stored URL, keeps the first
 * Set-Cookie value and writes it into the smtt WebView cookie store. It then loads a stored H5
 * URL, or a fixed default if none is stored. A shared flag picks the loading cover: an animation
 * dialog, or a full-screen inflated layout. When Cordova reports onPageFinished, the cover is
 * removed one second later, and isLoadScreen tells which one to remove.
 */
package com.evtevia.educationlib.cordova.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.save.getBySysSp
import com.norlatix.common.screen.WindowUtil
import com.evtevia.applib.utils.WebLoadPath
import com.evtevia.educationlib.R
import com.evtevia.educationlib.webview.manager.YDEducationDataManager
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.quaroren.base.YDEducation.YDEducationExam
import com.quaroren.base.constant.Const
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.dialog.YDAnimationDialog
import com.quaroren.base.helper.extended.threadPool
import com.quaroren.base.updata.YDCheckUpdateUtil

import java.io.IOException

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.apache.cordova.basic.CordovaActivity

class YDEducationCordovaActivity : CordovaActivity() {
    /**
     * Only initLoadScreenView sets this to true. onCordovaMessage reads it to choose between
     * removing mView and stopping the animation dialog.
     */
    internal var isLoadScreen = false

    /**
     * The layout is inflated without a parent, so it has no layout params until initLoadScreenView
     * assigns them.
     */
    internal val mView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.yd_loadscreen_activity, null)
    }
    internal val mContentView: FrameLayout by lazy {
        (findViewById<FrameLayout>(android.R.id.content))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 获取js和后台交互信息
        getRequestCookie(this, getBySysSp(PreferenceCode.YD_EDUCATION_AJAX_URL_KEY))

        Const.debug_url = getBySysSp(PreferenceCode.YD_EDUCATION_EXAM_URL_H5_KEY)
        // An empty or missing stored value falls back to the default exam URL.
        if (TextUtils.isEmpty(Const.debug_url)) Const.debug_url = "https://examination.example"

        loadUrl(Const.debug_url)

        // The flag is read once and then reset to false, so a later creation shows the full-screen
        // layout unless the flag is set to true again.
        if (YDEducationExam.shareInstance().educationStatus) {
            initLoadAnimationView()
        } else {
            initLoadScreenView()
        }
        YDEducationExam.shareInstance().educationStatus = false
    }

    override fun onCordovaMessage(messageId: String) {
        super.onCordovaMessage(messageId)
        if ("onPageFinished" == messageId) {
            // The one-second wait runs on threadPool so the main thread is not blocked. The view
            // changes are then posted back with runOnUiThread.
            GlobalScope.launch(threadPool) {
                delay(1000.toLong())
                runOnUiThread {
                    if (isLoadScreen) {
                        if (mView != null && mContentView != null) {
                            mView.visibility = View.GONE
                            mContentView.removeView(mView)
                        }
                    } else {
                        YDAnimationDialog.stopAnimation()
                    }
                }
            }
        }
    }

    fun upData() {
        LogUtils.tag("updater").d("upData")
        YDCheckUpdateUtil().checkUpdate(this, WindowUtil.getScreenWidth(), true)
    }

    private fun initHotCode() {
        // Loads Const.loadURL when judgeWebPath returns true (hot update), and otherwise the
        // configured launchUrl.
        if (WebLoadPath.judgeWebPath(this)) {
            //热更新
            loadUrl(Const.loadURL)
        } else {
            //非热更新
            loadUrl(launchUrl)
        }
    }

    protected fun initLoadAnimationView() {
        YDAnimationDialog.startAnimation(this@YDEducationCordovaActivity)
    }

    protected fun initLoadScreenView() {
        isLoadScreen = true

        // MATCH_PARENT in both directions makes the layout cover the whole content frame. It is
        // added last, so it draws above the web view.
        var params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )

        mView.layoutParams = params
        mContentView.addView(mView)

    }

    /**
     * 获取服务器传来的cookie
     */
    fun getRequestCookie(context: Context, url: String) {
        val okhttpClient = OkHttpClient()
        val request = Request.Builder()
                .url(url)
                .get()
                .build()
        val call = okhttpClient.newCall(request)

        // The callbacks run on an OkHttp thread. A failure is ignored, which leaves the cookie
        // unset.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }


            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val headers = response.headers()
                    val cookies = headers.values("Set-Cookie")
                    // Only the first Set-Cookie header is stored and synced. With two headers, the
                    // second is dropped.
                    if (cookies != null && cookies.size > 0) {
                        YDEducationDataManager.shareInstance().cookie = cookies[0]
                        val domain = getDomain(url)
                        syncCookie(context, domain, cookies[0])
                    }
                }
            }
        })
    }


    /**
     * 同步cookie
     */
    fun syncCookie(context: Context, url: String, cookie: String) {
        // The manager is created here so that the CookieSyncManager.getInstance().sync() call
        // below has an instance on pre-Lollipop devices.
        CookieSyncManager.createInstance(context) //Create a singleton CookieSyncManager within a context
        val cookieManager = CookieManager.getInstance() // the singleton CookieManager instance
        cookieManager.setAcceptCookie(true) // 允许接收cookie
        cookieManager.setCookie(url, cookie) //cookie是在OkHttp中获得的cookie
        cookieManager.setCookie(url, url)
        cookieManager.setCookie(url, "Path=/")
        // From API 21, flush() persists the cookies; older versions use the sync manager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
    }

    fun getDomain(url: String): String {
        var url = url
        url = url.replace("http://", "").replace("https://", "")
        if (url.contains("/")) {
            val split = url.indexOf('/')
            url = url.substring(0, split)
        }
        return url
    }

}
