/*
 * Shows a web page inside a Tencent X5 WebView, taking the header title and the URL from shared
 * preferences when the activity is created. Before the page is shown, a cookie is made available:
 * if the data manager already holds one, it is synced for the domain of the stored ajax URL;
 * otherwise the view model requests one and the URL is loaded once that request ends, whether it
 * succeeded or failed. The WebView client intercepts any navigation whose URL contains "login".
 * The first such navigation retries the cookie request, and later ones prompt the user to log in
 * again. A loading animation runs from initView and each login retry until a page finishes, and
 * onDestroy blanks, detaches and destroys the WebView.
 */
package com.evtevia.educationlib.webview.activity

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProviders

import com.norlatix.common.save.clearSpAll
import com.norlatix.common.save.getBySp
import com.norlatix.common.save.getBySysSp
import com.evtevia.applib.view.AppHeaderView
import com.evtevia.educationlib.R
import com.evtevia.educationlib.webview.manager.YDEducationDataManager
import com.evtevia.educationlib.webview.viewmodel.CallBackEducationWebViewViewModel
import com.evtevia.educationlib.webview.viewmodel.YDEducationWebViewViewModel
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.quaroren.base.YDEducation.YDEducationExam
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.dialog.YDAnimationDialog
import com.quaroren.base.helper.extended.showPromptDialog
import com.quaroren.base.helper.extended.startActivityByARouter
import com.quaroren.base.helper.extended.taskLaunch
import com.quaroren.base.helper.manger.AppManager

import kotlin.LazyThreadSafetyMode

class YDEducationWebViewActivity : BaseActivity() {

    /**
     * 顶部view
     */
    private var mHeaderView: AppHeaderView? = null

    /**
     * webView
     */
    var mWebView: WebView? = null

    /**
     * title
     */
    var title : String? = null

    /**
     * 加载的URL
     */
    var webViewURL : String? = null

    /**
     * Created on first use with no locking, so the first access must come from a single thread;
     * here every access is from lifecycle or WebView client callbacks.
     */
    private val viewModel: YDEducationWebViewViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(YDEducationWebViewViewModel::class.java)
    }

    /**
     * 首页URL后缀，加载到该地址时关闭当前页面
     */
    val YDEducationExamURL = "/exam"

    /**
     * Title and URL are read before initView because initView uses both; a missing URL makes the
     * webViewURL!! calls there throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_TITLE)
        webViewURL = getBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_URL)
        setContentView(R.layout.activity_education_webview)
        initView()
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // Blanking the content and history before removeView and destroy tears the page down
            // first; the WebView must still have a parent, or the cast to ViewGroup fails.
            mWebView!!.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            mWebView!!.clearHistory()
            (mWebView!!.parent as ViewGroup).removeView(mWebView)
            mWebView!!.destroy()
            mWebView = null
        }
        super.onDestroy()
    }


    private fun initView() {
        mHeaderView = findViewById(R.id.header_view)
        mWebView = findViewById(R.id.wv_load_webview)
        mHeaderView?.setTitle(title)
        mHeaderView?.setNextButtonImage(R.drawable.yd_image_education_webview_cancel_close)
        mHeaderView?.setBackButtonVisibility(View.INVISIBLE)
        mHeaderView?.setNextListener(View.OnClickListener {
            finish()
        })
        // initWebViewSetting runs after this and sets support zoom to false, so the later value is
        // the one that holds.
        val webSetting = mWebView?.getSettings()
        webSetting?.setSupportZoom(true)
        initWebViewSetting()
        mWebView?.setWebViewClient(webClient)
        mWebView?.loadUrl(webViewURL!!)
        // Stopped in onPageFinished, so the animation covers the time until the first page
        // finishes.
        YDAnimationDialog.startAnimation(this)
        if (TextUtils.isEmpty(YDEducationDataManager.shareInstance().cookie)){
            obtainCookie()
        }else{
            // Uses whatever getDomain returns for the stored ajax URL; a null domain or cookie
            // throws at the !! here.
            viewModel.syncCookie(this , viewModel.getDomain(getBySysSp(PreferenceCode.YD_EDUCATION_AJAX_URL_KEY))!! , YDEducationDataManager.shareInstance().cookie!!)
            mWebView?.loadUrl(webViewURL!!)
        }

    }


    /**
     * Both callbacks load the same URL, so the page appears even when the cookie request fails;
     * runOnUiThread keeps the WebView calls on the UI thread whatever thread the view model calls
     * back on.
     */
    fun obtainCookie(){
        viewModel.getRequestCookie(this, getBySysSp(PreferenceCode.YD_EDUCATION_AJAX_URL_KEY),object :
            CallBackEducationWebViewViewModel {
            override fun onResponse() {
                runOnUiThread {
                    mWebView?.loadUrl(webViewURL!!)
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    mWebView?.loadUrl(webViewURL!!)
                }
            }
        })

    }

    /**
     * Returning true from either overload cancels the navigation; false from super lets the
     * WebView load the URL itself.
     */
    val webClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
            // This checks the URL being requested, not the WebView's current URL.
            var url = webResourceRequest!!.url.toString()
            // Matches "login" anywhere in the URL, query included. Once loginTag is set, every
            // later match goes straight to the login prompt instead of another cookie retry.
            if (url.indexOf("login") !== -1) {
                if (viewModel.loginTag){
                    cookieFailureGoLoginView()
                }else{
                    YDAnimationDialog.startAnimation(this@YDEducationWebViewActivity)
                    viewModel.loginTag = true
                    obtainCookie()
                }
                return true
            }
            return super.shouldOverrideUrlLoading(webView, webResourceRequest)
        }


        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // finish() does not end this method, so a home URL still goes through the login check
            // and the super call below.
            if (isToHome(url.toString())){
                this@YDEducationWebViewActivity.finish()
            }
            if (url.toString().indexOf("login") !== -1) {
                if (viewModel.loginTag){
                    cookieFailureGoLoginView()
                }else{
                    YDAnimationDialog.startAnimation(this@YDEducationWebViewActivity)
                    viewModel.loginTag = true
                    obtainCookie()
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
            super.onPageStarted(webView, s, bitmap)
        }

        override fun onPageFinished(webView: WebView?, s: String?) {
            super.onPageFinished(webView, s)
            // Runs for every finished page, redirects included, so the animation stops at the
            // first completed load.
            YDAnimationDialog.stopAnimation()
        }
    }


    /**
     * cookie失效 弹框提示前往登录界面
     */
    fun cookieFailureGoLoginView(){
        showPromptDialog(false , "提示" , "登录失效，请重新登录" , "重新登录" , false , {
            this@YDEducationWebViewActivity.runOnUiThread {
                // For this package name, all shared preferences are cleared, the login route is
                // opened, and every activity on the AppManager stack is finished, this one
                // included, until the stack is empty.
                if (packageName == "com.silurian.exame") {
                    clearSpAll()
                    this@YDEducationWebViewActivity.startActivityByARouter("/education/YDEducationLoginActivity")
                    while (AppManager.instance.activityStack.size > 0){
                        AppManager.instance.finishActivity(AppManager.instance.activityStack.lastElement())
                    }
                }else{
                    // Otherwise the exam URL is reloaded and at most two top activities are
                    // finished, always leaving one; a stack of 3 or of 2 ends with 1.
                    YDEducationExam.shareInstance().reloadEducationExamWithGetExamURL()
                    if (AppManager.instance.activityStack.size > 1){
                        AppManager.instance.finishActivity(AppManager.instance.activityStack.lastElement())
                    }
                    if (AppManager.instance.activityStack.size > 1){
                        AppManager.instance.finishActivity(AppManager.instance.activityStack.lastElement())
                    }

                }
            }
        })
    }



    fun isToHome(url: String): Boolean {
        if (url.length > 5) {
            val last = url.substring(url.length - 5, url.length)
            if (last == YDEducationExamURL) {
                return true
            }
        }
        return false
    }

    /**
     * 视图
     */
    internal val mView: View by lazy {
        // Inflated with no parent, so initLoadScreenView has to set its layout params before
        // adding it.
        LayoutInflater.from(this).inflate(com.evtevia.applib.R.layout.yd_loadscreen_activity, null)
    }

    /**
     * 容器
     */
    internal val mContentView: FrameLayout by lazy {
        findViewById<FrameLayout>(android.R.id.content)
    }

    /**
     * 初始LoadView，2秒后移除
     */
    protected fun initLoadScreenView() {
        mView.setLayoutParams(
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        mContentView.addView(mView)
        // After 2000 ms the overlay is hidden and removed on the UI thread, leaving the content
        // beneath it visible.
        taskLaunch(2000L) {
            runOnUiThread {
                if (mView != null && mContentView != null) {
                    mView.visibility = View.GONE
                    mContentView.removeView(mView)
                }
            }
        }
    }


    // webView 设置
    fun initWebViewSetting() {

        // Needs initView to have found the WebView already; a null mWebView throws here.
        val settings = mWebView!!.settings
        mWebView!!.requestFocusFromTouch()
        mWebView!!.setHorizontalFadingEdgeEnabled(true)
        mWebView!!.setVerticalFadingEdgeEnabled(false)
        mWebView!!.setVerticalScrollBarEnabled(false)
        //启用支持javascript
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // These later assignments override the zoom and zoom-control values set a few lines above,
        // so zoom ends up off.
        settings.setSupportZoom(false)
        settings.displayZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.supportMultipleWindows()
        // Together with javaScriptCanOpenWindowsAutomatically, this lets page scripts request new
        // windows.
        settings.setSupportMultipleWindows(true)
        // 开启DOM storage API 功能
        settings.domStorageEnabled = true
        // 开启database storage API功能
        settings.databaseEnabled = true
        // LOAD_DEFAULT follows the HTTP cache headers; the app cache is stored under the app's own
        // cache directory.
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.setAppCacheEnabled(true)
        var appCache = mWebView!!.context.cacheDir
        settings.setAppCachePath(appCache.absolutePath)
        settings.allowFileAccess = true
        settings.setNeedInitialFocus(true)
        // Images load automatically only on KitKat and newer; on older versions they are not
        // loaded automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.loadsImagesAutomatically = true
        } else {
            settings.loadsImagesAutomatically = false
        }
        settings.setNeedInitialFocus(true)
        // 设置编码格式
        settings.defaultTextEncodingName = "UTF-8"

    }

}
