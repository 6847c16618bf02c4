/*
 * Turns an action name and a map of fields into a request body and hands it to AppService. It
 * chooses between the absolute base URL and Retrofit's configured base, and between a parsed
 * BaseResponse and a raw ResponseBody. The body is built when a method is called, but the HTTP
 * call runs only when the Single is subscribed.
 */
package com.quaroren.base.helper.net

import com.quaroren.base.common.BaseResponse
import com.quaroren.base.helper.extended.sgcc.getRequestBody
import com.quaroren.base.helper.extended.sgcc.getUpLoadFileRequestBody

import io.reactivex.Single

import java.io.File

import javax.inject.Inject

import okhttp3.ResponseBody

import retrofit2.Response

class AppRepository @Inject constructor(val remote: AppService) {
    fun request(
        action: String,
        commitData: Map<String, Any> = mapOf()
    ): Single<Response<BaseResponse>> {
        // Only the body is passed, so the token, device_id and identity headers and the URL come
        // from AppService's defaults, computed on each call.
        return remote.request(
            getRequestBody(
                commitData,
                action
            )
        )
    }

    fun localRequest(
        action: String,
        commitData: Map<String, Any> = mapOf()
    ): Single<Response<BaseResponse>> {
        return remote.localRequest(
            getRequestBody(
                commitData,
                action
            )
        )
    }

    //上传文件
    fun upLoadFile(
        action: String,
        file: File,
        commitData: Map<String, Any> = mapOf()
    ): Single<Response<BaseResponse>> {
        // Goes through the same endpoint as request; only the body differs, built from the file
        // together with the fields.
        return remote.request(
            getUpLoadFileRequestBody(
                commitData,
                action,
                file
            )
        )
    }


    //原始返回数据
    fun requestForJson(
        action: String,
        commitData: Map<String, Any> = mapOf()
    ): Single<Response<ResponseBody>> {
        return remote.requestForJson(
            getRequestBody(
                commitData,
                action
            )
        )
    }

    //原始返回数据
    fun localRequestForJson(
        action: String,
        commitData: Map<String, Any> = mapOf()
    ): Single<Response<ResponseBody>> {
        return remote.localRequestForJson(
            getRequestBody(
                commitData,
                action
            )
        )
    }


    fun test(): Single<ResponseBody> {

        return remote.test()
    }
}
