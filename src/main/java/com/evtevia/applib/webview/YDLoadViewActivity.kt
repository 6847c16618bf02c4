package com.evtevia.applib.webview

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.norlatix.common.save.getBySp
import com.evtevia.applib.R
import com.evtevia.applib.view.AppHeaderView
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.constant.PreferenceCode

import java.io.File

class YDLoadViewActivity : BaseActivity() {

    /**
     * Only onRequestPermissionsResult checks this code, and only for the camera request made in
     * initPermissionForCamera. Permission results and activity results arrive through separate
     * callbacks, so the number does not clash with the codes in onActivityResult.
     */
    private val REQUEST_CODE_PERMISSION = 0x110
    private var mHeaderView: AppHeaderView? = null
    var mWebView: WebView?=null
    /**
     * Read once in onCreate. It must be non-null by the time initView runs, because loadUrl uses a
     * non-null assertion on it.
     */
    var webViewURL: String? = null
    var title :String?= null
    private var pickPhotoUtil: PickPhotoUtil?= null

    /**
     * 当activity执行onResume时执行mWebView.onResume()
     */
    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
    }

    /**
     * 当activity执行onPause时执行mWebView.onPause()
     */
    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both preferences are read before initView because initView uses title and webViewURL
        // straight away. A missing URL makes the loadUrl call throw.
        title = getBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_TITLE)
        webViewURL = getBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_URL)
        setContentView(R.layout.activity_load_webview)
        // Created before initView starts loading the page, so pickPhotoUtil is already set if the
        // page opens a file chooser.
        pickPhotoUtil = PickPhotoUtil(this@YDLoadViewActivity)
        initView()
        // The permission is requested only while it is not yet granted, and only after the page
        // has started loading.
        initPermissionForCamera()
    }

    /**
     * 动态申请拍照相机权限
     * */
    private fun initPermissionForCamera(): Unit {
        val cameraPermission = Manifest.permission.CAMERA
        if (ActivityCompat.checkSelfPermission(this, cameraPermission) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(cameraPermission), REQUEST_CODE_PERMISSION)
        }
    }

    /**
     * 授予拍照相机权限回调
     * */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is requested, so only the first entry of grantResults is checked. An
        // empty array means the request was interrupted, and it is ignored. The code asks again
        // while the system says a rationale should be shown; otherwise it shows a toast telling
        // the user to enable the camera permission in permission management.
        if (REQUEST_CODE_PERMISSION == requestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_PERMISSION)
            } else {
                Toast.makeText(this,"拍照权限被禁用，请在权限管理修改",Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initView(){
        mHeaderView = findViewById(R.id.header_view)
        mWebView = findViewById(R.id.wv_load_webview)
        mHeaderView?.setTitle(title)
        mHeaderView?.setNextButtonImage(R.drawable.yd_image_close)
        // The right-hand close button ends the activity.
        mHeaderView?.setNextListener(object: View.OnClickListener{
            override fun onClick(view : View){
                finish()
            }
        })

        // The back button only steps back through the WebView history. On the first page it does
        // nothing.
        mHeaderView?.setBackListener(object: View.OnClickListener{
            override fun onClick(view : View){
                if (mWebView!!.canGoBack()) {
                    mWebView!!.goBack()
                }
            }
        })

        // When the same setting is written twice, the later call wins. File access therefore ends
        // disabled, and JavaScript stays enabled.
        val webSet: WebSettings? = mWebView?.settings
        webSet?.javaScriptEnabled = true
        //开启数据库存储
        webSet?.databaseEnabled = true
        // 关闭内置缩放控件
        webSet?.builtInZoomControls = false
        // 启用地理定位
        webSet?.setGeolocationEnabled(true)
        webSet?.setSupportZoom(true)
        // getDir creates the app-private directory if it does not exist. Its path is used to store
        // geolocation data.
        val appCacheDir: File = applicationContext.getDir("database", Context.MODE_PRIVATE)
        val cacheDirPath: String = appCacheDir.getPath()
        webSet?.setGeolocationDatabasePath(cacheDirPath);
        webSet?.setGeolocationEnabled(true)
        //开启 DOM storage API 功能
        webSet?.setDomStorageEnabled(true)
        webSet?.setAllowContentAccess(true)
        webSet?.setAllowFileAccess(true)
        webSet?.setLoadsImagesAutomatically(true)
        webSet?.setSavePassword(false)
        webSet?.setAllowFileAccess(false)
        webSet?.javaScriptEnabled = true

        // Both clients are attached before loadUrl, so the first navigation already passes through
        // them.
        mWebView?.setWebViewClient(webClient)
        mWebView?.setWebChromeClient(webChromeClient)
        mWebView?.loadUrl(webViewURL!!)
    }

    /**
     * 点击图片选择按钮时，选择拍照或相册
     * */
    val webChromeClient = object : WebChromeClient(){

        // Returning true tells the WebView that the app will answer filePathCallback later. The
        // callback is kept in a static field so that onActivityResult can reach it after the
        // picker activity returns.
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {

            super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            PickPhotoUtil.mFilePathCallback = filePathCallback
            pickPhotoUtil!!.promptDialog()
            return true
        }
    }

    /**
     * 处理拍照、相册选择及取消的回调结果
     * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // 273 and 274 share one handler. 275 only cancels the pending callback, and codes not
        // listed here are ignored.
        when (requestCode) {

            // 拍照返回
            272 -> takePhotoResult(resultCode)

            // 相册选择返回
            273 -> pickPhotoResult(resultCode,data)

            274 -> pickPhotoResult(resultCode,data)

            // 取消选择
            275 -> cancelFilePathCallback()
        }
    }

    /**
     * mFilePathCallback is checked before mFilePathCallback4, so only one of them is answered. For
     * example, with a cancelled result, result becomes null, the callback receives null and its
     * field is cleared. On success, the content Uri is turned into a file path and then into a
     * file Uri, and the field is not cleared.
     */
    private fun pickPhotoResult(resultCode: Int, data: Intent?) {

        /**
         * 通过mFilePathCallback通知webview图片选择完成
         */
        if (PickPhotoUtil.mFilePathCallback != null) {
            var result: Uri? = data?.data
            if(data==null
                    || resultCode != Activity.RESULT_OK){
                result=null
            }
            if(result!=null){
                val path: String? = GetPathFromUri4kitkat.getPath(this, result)
                val uri: Uri = Uri.fromFile(File(path))
                PickPhotoUtil.mFilePathCallback!!.onReceiveValue(arrayOf(uri))
                // The chosen file's path is recorded in photoPath, the same field that
                // takePhotoResult reads.
                PickPhotoUtil.photoPath = path
            }else{
                PickPhotoUtil.mFilePathCallback!!.onReceiveValue(null)
                PickPhotoUtil.mFilePathCallback = null
            }
        }
        /**
         * 通过mFilePathCallback4通知webview图片选择完成
         * */
        else if (PickPhotoUtil.mFilePathCallback4 != null) {
            var result: Uri? = data?.data
            if(data==null
                    || resultCode != Activity.RESULT_OK){
                result=null
            }
            if(result!=null){
                val path: String? = GetPathFromUri4kitkat.getPath(this, result)
                val uri: Uri = Uri.fromFile(File(path))
                PickPhotoUtil.mFilePathCallback4!!.onReceiveValue(arrayOf(uri))
            }else{
                PickPhotoUtil.mFilePathCallback4!!.onReceiveValue(null)
                PickPhotoUtil.mFilePathCallback4 = null
            }
        }
    }

    /**
     * Does not read the intent. It relies on PickPhotoUtil.photoPath already holding the path of
     * the captured image. Any result other than RESULT_OK sends null and clears the callback.
     */
    private fun takePhotoResult(resultCode: Int) {

        if (PickPhotoUtil.mFilePathCallback != null) {

            if (resultCode == RESULT_OK) {

                val path: String? = PickPhotoUtil.photoPath
                val uri: Uri = Uri.fromFile(File(path))
                PickPhotoUtil.mFilePathCallback!!.onReceiveValue(arrayOf(uri))
            } else {

                PickPhotoUtil.mFilePathCallback!!.onReceiveValue(null)
                PickPhotoUtil.mFilePathCallback = null
            }
        } else if (PickPhotoUtil.mFilePathCallback4 != null) {

            if (resultCode == RESULT_OK) {
                val path: String? = PickPhotoUtil.photoPath
                val uri: Uri = Uri.fromFile(File(path))
                PickPhotoUtil.mFilePathCallback4!!.onReceiveValue(arrayOf(uri))
            } else {

                PickPhotoUtil.mFilePathCallback4!!.onReceiveValue(null)
                PickPhotoUtil.mFilePathCallback4 = null
            }
        }
    }

    /**
     * Checks mFilePathCallback4 first, the reverse of the handlers above. Only one callback is
     * sent null and cleared.
     */
    private fun cancelFilePathCallback() {

        if (PickPhotoUtil.mFilePathCallback4 != null) {

            PickPhotoUtil.mFilePathCallback4!!.onReceiveValue(null)
            PickPhotoUtil.mFilePathCallback4 = null
        } else if (PickPhotoUtil.mFilePathCallback != null) {

            PickPhotoUtil.mFilePathCallback!!.onReceiveValue(null)
            PickPhotoUtil.mFilePathCallback = null
        }
    }

    /**
     * 拦截微信支付链接
     * */
    val webClient = object :WebViewClient() {

        override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {

            super.onPageStarted(webView, url, favicon)
            if (url == webViewURL) {

            } else {
            }
        }

        override fun onPageFinished(webView: WebView?, url: String?) {

            super.onPageFinished(webView, url)
            if (url == webViewURL) {

            } else {

            }
        }

        override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?,webResourceError: WebResourceError?) {

            super.onReceivedError(webView, webResourceRequest, webResourceError)
        }

        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {

            return super.shouldOverrideUrlLoading(webView, url)
        }

        override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {

            // The non-null assertion means a null request throws here.
            val uri: Uri = webResourceRequest!!.url
            val url: String = uri.toString()
            // The pay scheme is handed to the system through ACTION_VIEW, and returning true keeps
            // the WebView from loading it. If no app handles the scheme, nothing is opened.
            if (url.startsWith("weixin://wap/pay?")) {

                val intent = Intent()
                intent.action = Intent.ACTION_VIEW;
                intent.data = webResourceRequest.url
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
                // True is returned even when no activity handles the scheme, so the WebView never
                // tries to load the pay URL itself.
                return true
            }
            // Every other URL gets the default handling, so the WebView loads it.
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }
}
