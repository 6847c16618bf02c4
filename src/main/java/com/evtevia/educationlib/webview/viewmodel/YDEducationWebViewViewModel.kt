/*
 * Fetches a URL asynchronously with OkHttp, keeps the first Set-Cookie header of a successful
 * response in the shared data manager, and writes it into the Tencent SDK cookie store for the
 * URL's host. getRequestCookie drives this flow, using getDomain to strip scheme and path and
 * syncCookie to store and persist the cookie. The callback's onResponse fires after any HTTP
 * response, successful or not.
 */
package com.evtevia.educationlib.webview.viewmodel

import android.content.Context
import android.os.Build

import androidx.lifecycle.ViewModel

import com.evtevia.educationlib.webview.manager.YDEducationDataManager
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.quaroren.base.jetpack.api.ApiService

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class YDEducationWebViewViewModel : ViewModel() {
    private val api = ApiService.getInstance()
    var loginTag = false
    
    /**
     * 请求cookie
     */
    fun getRequestCookie(context : Context,url : String,callBack : CallBackEducationWebViewViewModel){
        val client = OkHttpClient()
        val request = Request.Builder()
                .url(url)
                .get()
                .build()
        val call = client.newCall(request)
        // OkHttp runs these callbacks on a background thread, so callBack is not invoked on the
        // main thread.
        call.enqueue(object : Callback{
            override fun onResponse(call: Call, response: Response) {
                if(response.isSuccessful) {
                    val cookie = response.headers().values("Set-Cookie")
                    cookie?.let {
                        if(cookie.size > 0){
                            YDEducationDataManager.shareInstance().cookie = cookie[0]
                            syncCookie(context,getDomain(url),cookie[0])
                        }


                    }
                }
                // Runs for every response, including non-2xx ones and ones without a cookie.
                callBack.onResponse()

            }

            override fun onFailure(call: Call, e: IOException) {
                callBack.onFailure()

            }
        })
    }

    /**
     * 同步cookie
     */
     fun syncCookie(context: Context,url : String,cookie : String) {
         CookieSyncManager.createInstance(context)
         val cookieManager =  CookieManager.getInstance()
         cookieManager.setAcceptCookie(true)
         cookieManager.setCookie(url,cookie)
         cookieManager.setCookie(url,url)
         cookieManager.setCookie(url,"Path=/")
         // API 21 and above persist through flush; older versions need the legacy sync manager
         // created above.
         if(Build.VERSION.SDK_INT >= 21){
             cookieManager.flush()
         }else {
            CookieSyncManager.getInstance().sync()
         }
    }

    /**
     * 取到url中的域名
     */
    fun getDomain(url : String) : String {
        var url = url.replace("http://","").replace("https://","")
        if(url.contains("/")){
            val index   = url.indexOf('/')
            url = url.substring(0,index)
        }
        return url
    }
}
