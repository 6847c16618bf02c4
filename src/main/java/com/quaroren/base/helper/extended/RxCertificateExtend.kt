/*
 * Extension functions that turn a Retrofit Single of an HTTP response into a Single of the
 * payload, each in two compose stages. The first stage passes on the body of a successful response
 * and maps any other status to ApiException with the HTTP message and status code. The second
 * stage runs its certificate check when compose is applied, that is when the extension is called
 * and not on subscribe. With no installed certificates it returns a 443 error Single and never
 * subscribes upstream; otherwise it reads the business code, where 0 means success.
 */
package com.quaroren.base.helper.extended

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.net.GsonUtil
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.common.BaseResponse
import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.exception.ApiException
import com.quaroren.base.helper.manger.CertificateManager
import io.reactivex.Single
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Response

/**
 * 证书验证的扩展函数
 *
 */
fun Single<Response<BaseResponse>>.handleCertificateStatus(): Single<BaseResponse> {
    // Only the HTTP status is checked here; the BaseResponse business code is judged in the next
    // compose.
    return compose {
        it.flatMap { response ->
            if (response.isSuccessful) {
                LogUtils.tag("json").d(response.body())
                Single.just(response.body())
            } else {
                Single.error(ApiException(response.message(), response.code()))
            }
        }
    }.compose {
        //证书验证是否正常扩展
        if (CertificateManager.instance.getInstalledCertificates().isEmpty()) {
            // This Single replaces the upstream entirely, so the request itself is never
            // subscribed.
            Single.error(ApiException("网络环境检测异常", 443))
        } else {
            it.flatMap {
                // The success field is compared like an error code: 0 passes, and any other value
                // becomes the ApiException code together with the server message.
                if (it.success==0) { //没有返回data数据时 当作成功处理，只有错误码才处理
                    Single.just(it)
                } else {
                    Single.error(ApiException(it.message, it.success))
                }
            }
        }
    }
}

/**
 * 处理请求，处理错误信息，只保留数据信息
 */
fun Single<Response<ResponseBody>>.handleCertificateJSONObj(): Single<JSONObject>{
    return compose {
        it.flatMap { response ->
            if (response.isSuccessful) {
                Single.just(response.body())
            } else {
                Single.error(ApiException(response.message(), response.code()))
            }
        }
    }.compose {
        //证书验证是否正常扩展
        if (CertificateManager.instance.getInstalledCertificates().isEmpty()) {
            Single.error(ApiException("网络环境检测异常", 443))
        } else {
            it.flatMap { body ->
                val jsonObj = JSONObject(body.string())
                val code = jsonObj.get("code") as Int
                if (code == 0) {
                    // The data value must itself be a JSON object; an array or a primitive fails
                    // the cast and errors.
                    Single.just(jsonObj.get("data") as JSONObject)
                } else {
                    Single.error(ApiException(jsonObj.get("msg") as String, code))
                }
            }
        }
    }
}

/**
 * 处理请求，处理错误信息，只保留数据信息
 */
inline fun <reified T> Single<Response<ResponseBody>>.handleCertificateResult(): Single<T> {
    return compose {
        it.flatMap { response ->
            if (response.isSuccessful) {
                Single.just(response.body())
            } else {
                Single.error(ApiException(response.message(), response.code()))
            }
        }
    }.compose {
        //证书验证是否正常扩展
        if (CertificateManager.instance.getInstalledCertificates().isEmpty()) {
            Single.error(ApiException("网络环境检测异常", 443))
        } else {
            it.flatMap { body ->
                val jsonObj = JSONObject(body.string())
                val code = jsonObj.get("code") as Int
                if (code == 0) {
                    try {
                        // This read is inside the try, so a missing data key is also reported as
                        // parse failure 10000.
                        val content = jsonObj.get("data").toString()
                        // T comes from the reified type parameter, e.g.
                        // handleCertificateResult<User>() passes User::class.java for data text
                        // such as {"id":1}.
                        Single.just(GsonUtil.GsonToBean(content, T::class.java))

                    } catch (e: Exception) {
                        EventBus.getDefault().post(NetworkErrorEvent(10000, "数据解析失败"))
                        YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: ${e.message}")

                        Single.error<T>(ApiException("数据解析失败${e.message}", 10000))
                    }
                } else {
                    // Unlike the list variant, business errors here are also posted on EventBus
                    // before the error is emitted.
                    EventBus.getDefault().post(NetworkErrorEvent(code, jsonObj.get("msg") as String))
                    if (jsonObj.has("data")) { //错误时多携带一个参数
                        Single.error(ApiException(jsonObj.get("msg") as String, code, jsonObj.get("data")))
                    } else {
                        Single.error(ApiException(jsonObj.get("msg") as String, code))
                    }
                }
            }
        }
    }
}

/**
 * 处理请求，只保留数据信息
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T> Single<Response<ResponseBody>>.handleCertificateListResult(): Single<List<T>> {
    return compose {
        it.flatMap { response ->
            if (response.isSuccessful) {
                Single.just(response.body())
            } else {
                Single.error(ApiException(response.message(), response.code()))
            }
        }
    }.compose {
        //证书验证是否正常扩展
        if (CertificateManager.instance.getInstalledCertificates().isEmpty()) {
            Single.error(ApiException("网络环境检测异常", 443))
        } else {
            it.flatMap { body ->
                val bodyString=body.string()
                val jsonObj = JSONObject(bodyString)
                val code = jsonObj.get("code") as Int
                if (code == 0) {
                    // This read is outside the try, so a missing data key errors without the
                    // Sentry report or code 10000.
                    val content = jsonObj.get("data")
                    try {
                        // The returned list is cast unchecked, which the suppression on the
                        // function allows.
                        Single.just(GsonUtil.GsonToList(content.toString(), T::class.java) as List<T>)
                    } catch (e: Exception) {
                        YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: ${e.message}")
                        Single.error<List<T>>(ApiException("数据解析失败${e.message}", 10000))
                    }
                } else {
                    // There is no EventBus post here, unlike handleCertificateResult.
                    Single.error(ApiException(jsonObj.get("msg") as String, code))
                }
            }
        }
    }
}
