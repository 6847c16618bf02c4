/*
 * Defines a Retrofit interface whose three POST calls send a request body and return the raw
 * response in an RxJava Single, with identifying headers filled from default parameter values on
 * each call. The companion builds instances through create, which joins a Gson converter and an
 * RxJava 2 call adapter to an OkHttp client from LwyHttpClient. getInstance lazily builds and
 * keeps one instance for HttpBaseUrl.BASE_URL, while getURLInstance keeps one instance for the
 * most recently requested URL.
 */
package com.quaroren.base.jetpack.api

import com.norlatix.common.LwyContext
import com.norlatix.common.LwyProperties
import com.norlatix.common.net.LwyHttpClient
import com.quaroren.base.constant.SgccModel
import com.quaroren.base.helper.extended.sgcc.getDeviceID
import com.quaroren.base.helper.extended.sgcc.getIdentity
import com.quaroren.base.helper.extended.sgcc.getToken
import com.quaroren.base.network.HttpBaseUrl
import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {


    /**
     * The path "." resolves against the base URL of the instance, so the target depends on how the
     * instance was built; the client header joins device, version name and code, so device
     * "phone", name "2.1" and code 30 give "phone 2.1.30", and the !! calls throw if the app
     * context is not set.
     */
    @POST(".")
    fun localRequestForJson(
        @Body body: RequestBody,
        @Header("token") token: String? = getToken(),
        @Header("device_id") device_id: String? = getDeviceID(),
        @Header("identity") identity: String? = getIdentity(),
        @Header("client") client: String? = "${SgccModel.currentDevice} ${LwyProperties.getVersionName(LwyContext.getAppContext()!!)}.${LwyProperties.getVersionCode(LwyContext.getAppContext()!!)}"
    ): Single<Response<ResponseBody>>

    @POST
    fun requestForJson(
        @Body body: RequestBody,
        @Header("token") token: String? = getToken(),
        @Header("device_id") device_id: String? = getDeviceID(),
        @Header("identity") identity: String? = getIdentity(),
        @Header("client") client: String? = "${SgccModel.currentDevice} ${LwyProperties.getVersionName(LwyContext.getAppContext()!!)}.${LwyProperties.getVersionCode(LwyContext.getAppContext()!!)}",
        @Url url: String? = HttpBaseUrl.BASE_URL
    ): Single<Response<ResponseBody>>

    /**
     * Sends no token header, and the client header uses a fixed prefix instead of the current
     * device.
     */
    @POST
    fun requestInPaymentLoginForJson(
        @Body body: RequestBody,
        @Header("device_id") device_id: String? = getDeviceID(),
        @Header("identity") identity: String? = getIdentity(),
        @Header("client") client: String? = "certified_device_android ${LwyProperties.getVersionName(LwyContext.getAppContext()!!)}.${LwyProperties.getVersionCode(
            LwyContext.getAppContext()!!
        )}",
        @Url url: String? = HttpBaseUrl.BASE_URL
    ): Single<Response<ResponseBody>>
    companion object {
        // Volatile so a thread reading outside the lock sees a fully assigned instance.
        @Volatile
        private var cachedInstance: ApiService? = null

        // Double-checked locking: the second read inside the lock stops two racing threads from
        // each building an instance.
        fun getInstance(): ApiService {
            var instance = cachedInstance
            if (instance == null) {
                synchronized(this) {
                    instance = cachedInstance
                    if (instance == null) {
                        instance = create(HttpBaseUrl.BASE_URL)
                        cachedInstance = instance
                    }
                }
            }
            return instance!!
        }

        @Volatile
        private var localInstance: Pair<String, ApiService>? = null

        // Uses its own cache field, so it never returns the instance cached by getInstance. The
        // cached instance is kept with its URL; another URL builds (and caches) a new one.
        fun getURLInstance(URL: String): ApiService {
            var instance = localInstance
            // Only the last URL is kept, so calls with A, then B, then A build three instances.
            if (instance?.first != URL) {
                synchronized(this) {
                    instance = localInstance
                    if (instance?.first != URL) {
                        instance = URL to create(URL)
                        localInstance = instance
                    }
                }
            }
            return instance!!.second
        }

        // Retrofit's builder rejects a malformed base URL or one whose path lacks a trailing
        // slash, so both getters throw for such a URL.
        private fun create(url: String): ApiService {
            return Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(LwyHttpClient.createHttpClient(false))
                .build().create(ApiService::class.java)
        }
    }
}
