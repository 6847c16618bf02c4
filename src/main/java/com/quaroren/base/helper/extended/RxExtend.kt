/*
 * Extension functions that turn RxJava Singles of Retrofit responses into typed values or errors,
 * plus helpers that move work off the main thread. Each response handler runs two composed stages.
 * First, a non-2xx HTTP status becomes an ApiException carrying the HTTP message and code. Then
 * the body is checked: a business code of 0 means success, and any other code becomes an
 * ApiException with the server's message and that code. The reified variants parse the "data"
 * field with GsonUtil, and parse failures are reported with code 10000.
 */
package com.quaroren.base.helper.extended

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.net.GsonUtil
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.common.BaseResponse
import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.exception.ApiException
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Response
import java.util.concurrent.TimeUnit

/**
 * Passes the response through unchanged when success is 0; otherwise the error is a plain
 * Throwable holding only the message, so the code is not kept as it is in the handlers below.
 */
fun <T : BaseResponse> Single<T>.getOriginData(): Single<T> =
        this.compose { single ->
            single
                    .flatMap {
                        if (it.success == 0) Single.just(it)
                        else Single.error(Throwable(it.message))
                    }
        }

/**
 * io线程中执行，延迟一定时间后切换到主线程中执行
 */
fun <T : Any> Single<T>.async(withDelay: Long = 0): Single<T> {
    // RxJava's delay emits on the computation scheduler by default, so observeOn must come after
    // delay to deliver results on the Android main thread.
    return this.subscribeOn(Schedulers.io())
            .delay(withDelay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * io线程中执行，延迟一定时间后切换到主线程中执行
 */
fun <T : Any> Observable<T>.async(withDelay: Long = 0): Observable<T> {
    // Same io, then delay, then main-thread ordering as the Single version, applied to each item
    // of the Observable.
    return this.subscribeOn(Schedulers.io())
            .delay(withDelay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * The first stage unwraps the HTTP response, and the second rejects a BaseResponse whose success
 * field is not 0.
 */
fun Single<Response<BaseResponse>>.handleStatus(): Single<BaseResponse> {
    return this.compose { respSingle ->
        respSingle
                .flatMap {
                    if (it.isSuccessful) {
                        LogUtils.tag("json").d(it.body())
                        Single.just(it.body())
                    } else {
                        // For example, a 404 reply becomes ApiException(message, 404) and never
                        // reaches the second stage.
                        Single.error(ApiException(it.message(), it.code()))
                    }
                }
    }.compose { single ->
        single
                .flatMap {
                    // The non-zero success value is reused as the ApiException code.
                    if (it.success == 0) Single.just(it)
                    else Single.error(ApiException(it.message, it.success))
                }
    }
}

/**
 * Returns only the "data" object. The "code" value must be a JSON integer and "data" must be a
 * JSON object, because a failed cast throws inside flatMap and reaches the subscriber as an error.
 */
fun Single<Response<ResponseBody>>.handleJSONObj(): Single<JSONObject> {
    return this.compose { respSingle ->
        respSingle
                .flatMap {
                    if (it.isSuccessful) {
                        Single.just(it.body())
                    } else {
                        Single.error(ApiException(it.message(), it.code()))
                    }
                }
    }.compose { single ->
        single
                .flatMap {
                    // ResponseBody.string() consumes the stream, so the body can be read only once
                    // here.
                    val jsonObj = JSONObject(it.string())

                    val code: Int = jsonObj.get("code") as Int
                    if (code == 0) {
                        val data = jsonObj.get("data") as JSONObject
                        Single.just(data)
                    } else {
                        Single.error(ApiException(jsonObj.get("msg") as String, code))
                    }
                }
    }
}

/**
 * reified T lets T::class.java reach GsonUtil. A body such as {"code":0,"data":{"id":1}} yields T
 * built from {"id":1}.
 */
inline fun <reified T> Single<Response<ResponseBody>>.handleResult(): Single<T> {
    return this.compose { respSingle ->
        respSingle
                .flatMap {
                    if (it.isSuccessful) {
                        Single.just(it.body())
                    } else {
                        Single.error(ApiException(it.message(), it.code()))
                    }
                }
    }.compose { single ->
        single
                .flatMap {
                    val jsonObj = JSONObject(it.string())
                    val code: Int = jsonObj.get("code") as Int
                    if (code == 0) {
                        try {
                            // toString re-serializes "data", whether it is an object, array or
                            // primitive, into JSON text for Gson.
                            val dataStr = jsonObj.get("data").toString()
                            Single.just(GsonUtil.GsonToBean(dataStr, T::class.java))
                        } catch (e: Exception) {
                            val msg = "数据解析失败${e.message}"
                            // Parse failures are also broadcast on the EventBus and sent to
                            // Sentry, so global listeners see them before the subscriber gets the
                            // error.
                            EventBus.getDefault().post(NetworkErrorEvent(10000, "数据解析失败"))
                            YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: ${e.message}")
                            Single.error(ApiException(msg, 10000))
                        }
                    } else {
                        val msg = jsonObj.get("msg") as String
                        // Business errors are posted as a NetworkErrorEvent with the server code
                        // before the Single fails.
                        EventBus.getDefault().post(NetworkErrorEvent(code, msg))
                        // When "data" is present, it is attached to the exception so callers can
                        // read extra error details.
                        if (jsonObj.has("data")) {
                            Single.error(ApiException(jsonObj.get("msg") as String, code, jsonObj.get("data")))
                        } else {
                            Single.error(ApiException(jsonObj.get("msg") as String, code))
                        }
                    }
                }
    }
}

/**
 * List counterpart of handleResult. On parse or business failure it posts no EventBus event, and
 * business errors never carry "data".
 */
inline fun <reified T> Single<Response<ResponseBody>>.handleListResult(): Single<List<T>> {
    return this.compose { respSingle ->
        respSingle
                .flatMap {
                    if (it.isSuccessful) {
                        Single.just(it.body())
                    } else {
                        Single.error(ApiException(it.message(), it.code()))
                    }
                }
    }.compose { single ->
        single.flatMap {
            val jsonObj = JSONObject(it.string())
            val code: Int = jsonObj.get("code") as Int
            if (code == 0) {
                val data = jsonObj.get("data")
                try {
                    val dataStr = data.toString()
                    Single.just(GsonUtil.GsonToList(dataStr, T::class.java))
                } catch (e: Exception) {
                    val msg = "数据解析失败${e.message}"
                    YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: ${e.message}")
                    Single.error(ApiException(msg, 10000))
                }
            } else {
                Single.error(ApiException(jsonObj.get("msg") as String, code))
            }
        }
    }
}

/**
 * Round-trips BaseResponse.data through a JSON string to convert it into T. The upstream item must
 * be a BaseResponse, or the cast throws and the Single errors.
 */
inline fun <reified T> Single<*>.mapGsonData(): Single<T> {
    return this.map {
        val baseResp = it as BaseResponse
        val dataAsStr = GsonUtil.GsonString(baseResp.data)
        GsonUtil.GsonToBean(dataAsStr, T::class.java)
    }
}

/**
 * Works like mapGsonData, but parses data into a list and casts the result to ArrayList.
 */
inline fun <reified T> Single<*>.mapGsonListData(): Single<ArrayList<T>> {
    return this.map {
        val baseResp = it as BaseResponse
        val dataAsStr = GsonUtil.GsonString(baseResp.data)
        GsonUtil.GsonToList(dataAsStr, T::class.java) as ArrayList<T>
    }
}
