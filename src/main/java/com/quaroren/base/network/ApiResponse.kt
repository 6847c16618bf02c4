/*
 * Turns an RxJava stream of wrapped server replies into two callbacks: onSuccess with the payload,
 * or onFailure with a status and an ApiErrorModel. onNext sorts replies that arrive by their code.
 * onError maps transport and HTTP failures to ApiErrorType entries, whose messages are resolved
 * through the stored Context. Subclasses implement only the two callbacks, and the other lifecycle
 * hooks only log.
 */
package com.quaroren.base.network

import android.content.Context
import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

abstract class ApiResponse<T>(private val context: Context) : Observer<ResponseWrapper<T>> {

    override fun onSubscribe(d: Disposable) {
        LogUtils.tag("devlog").i("onSubscribe")
    }


    override fun onNext(t: ResponseWrapper<T>) {
        LogUtils.tag("devlog").i("onNext")

        // Only a code of exactly -1 counts as failure, so 0 or any other value sends data to
        // onSuccess.
        if (t.code != -1) {
            onSuccess(t.data)
        } else {
            val model = ApiErrorModel(t.code, t.msg)
            onFailure(t.code, model)
        }
    }



    override fun onComplete() {
        LogUtils.tag("devlog").i("onComplete")
    }

    override fun onError(e: Throwable) {
        LogUtils.tag("devlog").i("onError")
        LogUtils.tag("devlog").i(e.message)
        e.printStackTrace()



        // Statuses matching the INTERNAL_SERVER_ERROR, BAD_GATEWAY or NOT_FOUND codes get their
        // preset models, and any other status tries the error body. onFailure receives the raw
        // HTTP status in every case.
        if (e is HttpException) {
            val apiErrorModel: ApiErrorModel = if (e.code() == ApiErrorType.INTERNAL_SERVER_ERROR.code) {
                ApiErrorType.INTERNAL_SERVER_ERROR.getApiErrorModel(context)
            } else if (e.code() == ApiErrorType.BAD_GATEWAY.code) {
                ApiErrorType.BAD_GATEWAY.getApiErrorModel(context)
            } else if (e.code() == ApiErrorType.NOT_FOUND.code) {
                ApiErrorType.NOT_FOUND.getApiErrorModel(context)
            } else {
                otherError(e)
            }
            onFailure(e.code(), apiErrorModel)
        } else {
            // Unknown host and refused connection both count as not connected, and a socket
            // timeout counts as a timeout. Anything else is unexpected, and the status reported
            // here is the ApiErrorType code, not an HTTP status.
            val apiErrorType =
                if (e is UnknownHostException) {
                    ApiErrorType.NETWORK_NOT_CONNECT
                } else if (e is ConnectException) {
                    ApiErrorType.NETWORK_NOT_CONNECT
                } else if (e is SocketTimeoutException) {
                    ApiErrorType.CONNECTION_TIMEOUT
                } else {
                    ApiErrorType.UNEXPECTED_ERROR
                }
            onFailure(apiErrorType.code, apiErrorType.getApiErrorModel(context))
        }
    }

    // An error body that is missing, empty or not JSON gives the HTTP status and its reason phrase.
    private fun otherError(e: HttpException): ApiErrorModel {
        return runCatching { Gson().fromJson<ApiErrorModel>(e.response()?.errorBody()?.charStream(), ApiErrorModel::class.java) }.getOrNull()
            ?: ApiErrorModel(e.code(), e.message())
    }

    abstract fun onSuccess(data: T)

    abstract fun onFailure(statusCode: Int, apiErrorModel: ApiErrorModel)
}
