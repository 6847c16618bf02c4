/*
 * Builds and starts Cronet POST requests to HttpBaseUrl.BASE_URL carrying a caller-supplied body
 * and identity headers. sendRequest calls buildRequest, which gets its engine from
 * createCronetEngine; the engine is created on first use with QUIC enabled and reused afterwards.
 * Upload and response callbacks share one single-thread executor, so they run one at a time.
 */
package com.quaroren.base.huawei.provider

import android.content.Context
import android.util.Log
import com.norlatix.common.LwyContext
import com.norlatix.common.LwyProperties
import com.quaroren.base.constant.SgccModel
import com.quaroren.base.helper.extended.sgcc.getDeviceID
import com.quaroren.base.helper.extended.sgcc.getIdentity
import com.quaroren.base.helper.extended.sgcc.getToken
import com.quaroren.base.network.HttpBaseUrl
import org.chromium.net.CronetEngine
import org.chromium.net.UploadDataProviders
import org.chromium.net.UrlRequest
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class YDHuaweiProviderService {
    private var context: Context? = null
    private val TAG = "YDHuaweiProviderService"
    private val DEFAULT_PORT = 443
    private val DEFAULT_ALTERNATEPORT = 443
    private var cronetEngine: CronetEngine? = null
    /**
     * Runs the upload provider and response callbacks of every request, one task at a time.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()
    private val METHOD = "POST"

    constructor(context: Context?) {
        this.context = context
    }

    private fun createCronetEngine(uri: String): CronetEngine? {
        if (cronetEngine != null) return cronetEngine
        val builder = CronetEngine.Builder(context)
        builder.enableQuic(true)
        // Hints QUIC for the uri's host on port 443 as both server and alternate port; uri matters
        // only on the first call, since later calls return the cached engine.
        builder.addQuicHint(getHost(uri), DEFAULT_PORT, DEFAULT_ALTERNATEPORT)
        cronetEngine = builder.build()
        return cronetEngine
    }

    private fun buildRequest(
            byteArray: ByteArray,
            callBack: UrlRequest.Callback
    ): UrlRequest? {
        val cronetEngine = createCronetEngine(HttpBaseUrl.BASE_URL)
        val requestBuilder = cronetEngine!!.newUrlRequestBuilder(HttpBaseUrl.BASE_URL, callBack, executor).setHttpMethod(METHOD)
        requestBuilder.addHeader("token", getToken())
        requestBuilder.addHeader("device_id", getDeviceID())
        requestBuilder.addHeader("identity", getIdentity())
        // Model, a space, then versionName.versionCode; model M, name 3.2 and code 45 give "M
        // 3.2.45".
        requestBuilder.addHeader("client", (SgccModel.currentDevice + " " + LwyProperties.getVersionName(LwyContext.getAppContext()!!) + "." + LwyProperties.getVersionCode(LwyContext.getAppContext()!!)))
        requestBuilder.addHeader("Content-Type", "application/json")
        requestBuilder.setUploadDataProvider(UploadDataProviders.create(byteArray), executor)
        return requestBuilder.build()
    }


    fun sendRequest(
            byteArray: ByteArray,
            callBack: UrlRequest.Callback
    ) {
        val request = buildRequest(byteArray, callBack)
        if (request != null) {
            request.start()
        }
    }

    /**
     * Returns the host of uri, or null after logging when the URL is malformed.
     */
    private fun getHost(uri: String?): String? {
        var host: String? = null
        try {
            val url = URL(uri)
            host = url.host
        } catch (e: MalformedURLException) {
            Log.e(TAG, "getHost: ", e)
        }
        return host
    }

}
