/*
 * Sends JSON POST requests to the base URL through Cronet. The constructor builds one engine and a
 * single-thread executor. The engine has a 100 KiB in-memory HTTP cache, HTTP/2 and QUIC.
 * postCronetNetwork attaches the auth and client headers and delivers the response through
 * YDCronetCallback on that executor.
 */
package com.quaroren.base.cronet

import android.content.Context

import com.google.android.gms.net.CronetProviderInstaller
import com.norlatix.common.LwyContext
import com.norlatix.common.LwyProperties
import com.quaroren.base.constant.SgccModel
import com.quaroren.base.helper.extended.sgcc.deviceID
import com.quaroren.base.helper.extended.sgcc.identity
import com.quaroren.base.helper.extended.sgcc.token
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.networking.listener.YDNetworkCallback

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import org.chromium.net.CronetEngine
import org.chromium.net.UploadDataProviders
import org.chromium.net.UrlRequest

class YDCronetManager(context: Context) {

    companion object{
        fun installProvider(context: Context){
            CronetProviderInstaller.installProvider(context)
        }
    }

    var mContext:Context? = context
    var mCronetEngine:CronetEngine? = null
    /**
     * This executor runs both the upload data provider and every callback, so one request's
     * callbacks execute one at a time; YDCronetCallback's shared body buffer depends on that.
     */
    var mExecutor:Executor?
    init {
        mCronetEngine = getCronetEngine(context)
        mExecutor = Executors.newSingleThreadExecutor()
    }

    @Synchronized
    private fun getCronetEngine(context: Context): CronetEngine? {
        // mCronetEngine is still null when init calls this, so each manager builds its own engine.
        if(mCronetEngine == null){
            mCronetEngine =  CronetEngine.Builder(context)
                .enableHttpCache(CronetEngine.Builder.HTTP_CACHE_IN_MEMORY, (100 * 1024).toLong())
                .enableHttp2(true)
                .enableQuic(true)
                .build()
        }
        return mCronetEngine
    }

    public fun <T> postCronetNetwork(byteArray : ByteArray,callBack:YDNetworkCallback){
        var builder = mCronetEngine!!.newUrlRequestBuilder(HttpBaseUrl.BASE_URL,
                YDCronetCallback(callBack), mExecutor)
        builder.setHttpMethod("POST")
        builder.addHeader("token",token)
        builder.addHeader("device_id",deviceID)
        builder.addHeader("identity",identity)
        // Joins device, version name and version code, e.g. device Pixel, name 1.2 and code 5 give
        // "Pixel 1.2.5".
        builder.addHeader("client",SgccModel.currentDevice + " " + LwyProperties.getVersionName(LwyContext.getAppContext()!!) + "." + LwyProperties.getVersionCode(LwyContext.getAppContext()!!))
        builder.addHeader("Content-Type","application/json")
        builder.setUploadDataProvider(UploadDataProviders.create(byteArray), mExecutor)
        val request = builder.build()
        // Starts asynchronously: the method returns at once and results arrive through the
        // callback.
        request.start()

    }
}
