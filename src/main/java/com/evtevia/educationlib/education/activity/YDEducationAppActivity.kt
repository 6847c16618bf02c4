package com.evtevia.educationlib.education.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.save.getBySysSp
import com.norlatix.common.screen.DensityUtils
import com.norlatix.common.screen.WindowUtil
import com.evtevia.applib.R
import com.evtevia.applib.utils.WebLoadPath
import com.evtevia.educationlib.webview.manager.YDEducationDataManager
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.quaroren.base.YDEducation.YDEducationExam
import com.quaroren.base.constant.Const
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.dialog.YDAnimationDialog
import com.quaroren.base.event.YDEducationCloseEvent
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Cordova screen that hosts the exam web page. It copies a cookie from a stored request URL into
 * the WebView, loads the stored exam page, and shows a loading animation until the page reports it
 * has finished. It also places a return button over the page and shows or hides it when close
 * events arrive over EventBus.
 */
class YDEducationAppActivity : CordovaActivity() {

    private val mView by lazy {
        LayoutInflater.from(this).inflate(R.layout.yd_loadscreen_activity, null)
    }

    /**
     * Inflated once and reused, so hide and show move this same view instance out of and back into
     * the content frame.
     */
    private val mReturnButtonView by lazy {
        LayoutInflater.from(this).inflate(R.layout.yd_return_button, null)
    }

    private val mContentView by lazy {
        findViewById<FrameLayout>(android.R.id.content)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // EventBus throws if the same subscriber registers twice, so the check keeps a second
        // registration from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The request runs asynchronously and loadUrl below does not wait for it, so the cookie
        // may reach the WebView before or after the page starts loading.
        getRequestCookie(this, getBySysSp(PreferenceCode.YD_EDUCATION_AJAX_URL_KEY))
        Const.debug_url = getBySysSp(PreferenceCode.YD_EDUCATION_EXAM_URL_H5_KEY)

        // A missing or empty stored value falls back to the built-in address, so loadUrl always
        // receives a non-empty URL.
        if (TextUtils.isEmpty(Const.debug_url)) {
            Const.debug_url = "https://examination.app.example"
        }

        loadUrl(Const.debug_url)

        initLoadScreenView()

        // The button is 160 by 160 pixels and is pushed below the status bar by that bar's height.
        val layoutParams = FrameLayout.LayoutParams(160, 160)
        layoutParams.topMargin = DensityUtils.getNavigationStatusBarHeight()

        mReturnButtonView.layoutParams = layoutParams

        mContentView.addView(mReturnButtonView)

        mReturnButtonView.setOnClickListener {
            YDEducationExam.shareInstance().educationStatus = false
            finish()
        }
        appView.view
        hideNavigationStatusBarHeight()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * removeView ignores a child the frame does not hold, while addView throws if the button
     * already has a parent, so show must follow a hide.
     */
    fun hideEducationClose() {
        mContentView.removeView(mReturnButtonView)
    }

    fun showEducationClose() {
        mContentView.addView(mReturnButtonView)
    }

    /**
     * No thread mode is given, so this runs on the posting thread, which must be the main thread
     * for the view changes inside.
     */
    @Subscribe
    fun handleEducationCloseEvent(event: YDEducationCloseEvent) {
        if (event.code == YDEducationCloseEvent.YDEducationCloseHide) {
            hideEducationClose()
        }
        if (event.code == YDEducationCloseEvent.YDEducationCloseShow) {
            showEducationClose()
        }
    }

    fun upData() {
        LogUtils.tag("YDUpdate").d("upData")
        YDCheckUpdateUtil().checkUpdate(this, WindowUtil.getScreenWidth(), true)
    }

    /**
     * Loads Const.loadURL when WebLoadPath.judgeWebPath returns true, otherwise Cordova's
     * launchUrl.
     */
    private fun initHotCode() {
        if (WebLoadPath.judgeWebPath(this)) {
            loadUrl(Const.loadURL)
        } else {
            loadUrl(launchUrl)
        }
    }

    /**
     * 显示加载动画
     */
    protected fun initLoadScreenView() {
        YDAnimationDialog.startAnimation(this)
    }

    override fun onCordovaMessage(messageId: String) {
        super.onCordovaMessage(messageId)
        // After onPageFinished the animation is stopped one second later on the UI thread. Other
        // message ids are only passed to super.
        if ("onPageFinished" == messageId) {
            GlobalScope.launch(threadPool) {
                delay(1000L)
                runOnUiThread {
                    YDAnimationDialog.stopAnimation()
                }
            }
        }
    }

    /**
     * 获取请求回来的cookie
     * @param context
     * @param url
     */
    fun getRequestCookie(context: Context, url: String) {
        // Sends a plain GET to url. Only the first Set-Cookie value of a successful response is
        // kept: it is stored on YDEducationDataManager and synced for the host of url. Failed
        // calls and non-2xx responses leave both unchanged. onResponse runs on an OkHttp worker
        // thread, not the UI thread.
        val client = OkHttpClient()
        val request = Request.Builder()
                .url(url)
                .get()
                .build()
        val call = client.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val headerValues =
                            response.headers().values("Set-Cookie")
                    if (headerValues != null && headerValues.size > 0) {
                        YDEducationDataManager.shareInstance().cookie = (headerValues.get(0))
                        // getDomain never returns null, so the !! here cannot throw.
                        syncCookie(context, getDomain(url)!!, headerValues[0])
                    }
                }
            }
        })
    }

    /**
     * 同步cookie到WebView
     * @param context
     * @param url
     * @param cookie
     */
    public fun syncCookie(context: Context, url: String, cookie: String) {
        // createInstance is called first because the pre-Lollipop branch below calls
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(url, cookie)


        cookieManager.setCookie(url, url)
        cookieManager.setCookie(url, "Path=/")
        // On API 21 and above, flush writes the cookies to storage. Older versions sync them
        // through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cookieManager.flush()
        else
            CookieSyncManager.getInstance().sync()
    }

    /**
     * 从url中取出域名
     * @param url
     * @return
     */
    fun getDomain(url: String): String? {
        var temp = url.replace("http://", "").replace("https://", "")
        if (temp.contains("/")) {
            val index = temp.indexOf('/')
            temp = temp.substring(0, index)
        }

        return temp
    }
}
