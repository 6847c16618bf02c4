/*
 * Declares the Retrofit calls behind AppRepository. Each POST carries token, device_id and
 * identity headers, and when a caller leaves them out, Kotlin's default arguments compute them on
 * every call. Methods with @Url send to HttpBaseUrl.BASE_URL, while @POST(".") methods send to the
 * base URL the Retrofit instance was built with.
 */
package com.quaroren.base.helper.net

import com.norlatix.common.net.BaseApiResponse
import com.quaroren.base.common.BaseResponse
import com.quaroren.base.helper.extended.sgcc.getDeviceID
import com.quaroren.base.helper.extended.sgcc.getIdentity
import com.quaroren.base.helper.extended.sgcc.getToken
import com.quaroren.base.network.HttpBaseUrl

import io.reactivex.Single

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface AppService {

    @POST
    fun request(
        @Body body: RequestBody,
        @Header("token") token: String = getToken(),
        @Header("device_id") device_id: String = getDeviceID(),
        @Header("identity") identity: String = getIdentity(),
        @Url url: String = HttpBaseUrl.BASE_URL
    ): Single<Response<BaseResponse>>

    @POST(".")
    fun localRequest(
        @Body body: RequestBody,
        @Header("token") token: String = getToken(),
        @Header("device_id") device_id: String = getDeviceID(),
        @Header("identity") identity: String = getIdentity()
    ): Single<Response<BaseResponse>>


    /**
     * The same call as request, but the body is returned unparsed so callers can read the raw
     * response.
     */
    @POST
    fun requestForJson(
        @Body body: RequestBody,
        @Header("token") token: String = getToken(),
        @Header("device_id") device_id: String = getDeviceID(),
        @Header("identity") identity: String = getIdentity(),
        @Url url: String = HttpBaseUrl.BASE_URL
    ): Single<Response<ResponseBody>>


    @POST(".")
    fun localRequestForJson(
        @Body body: RequestBody,
        @Header("token") token: String = getToken(),
        @Header("device_id") device_id: String = getDeviceID(),
        @Header("identity") identity: String = getIdentity()
    ): Single<Response<ResponseBody>>

    /**
     * A plain GET to the Retrofit base URL with no extra headers.
     */
    @GET(".")
    fun test(): Single<ResponseBody>

    @POST(".")
    fun <T> testRequest(
        @Body body: RequestBody,
        @Header("token") token: String = getToken(),
        @Header("device_id") device_id: String = getDeviceID(),
        @Header("identity") identity: String = getIdentity()
    ): Single<BaseApiResponse<T>>
}
