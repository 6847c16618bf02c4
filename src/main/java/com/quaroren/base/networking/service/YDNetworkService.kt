/*
 * Posts JSON request bodies through one of two ApiService instances and reports start, success and
 * failure to a YDNetworkCallback on the main thread. The companion object keeps one shared
 * default-service object and one object for the most recently requested URL. Each post builds its
 * body with getRequestBody, runs it through async() and then handleResult or handleListResult. On
 * failure, networkServiceTest first lets the top activity run its network check, and then the
 * callback's failure method runs. ResponseTransformer maps a raw body to its data or to an
 * ApiException by its status code.
 */
package com.quaroren.base.networking.service

import com.norlatix.common.async.runOnMain
import com.norlatix.common.net.GsonUtil
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.exception.ApiException
import com.quaroren.base.helper.extended.async
import com.quaroren.base.helper.extended.handleListResult
import com.quaroren.base.helper.extended.handleResult
import com.quaroren.base.helper.extended.sgcc.getRequestBody
import com.quaroren.base.android.activity.BaseSupportActivity
import com.quaroren.base.helper.manger.AppManager
import com.quaroren.base.jetpack.api.ApiService
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.networking.listener.YDNetworkCallback
import com.quaroren.base.workmanager.networkTest
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class YDNetworkService {
    /**
     * Only one of these two fields is set on a given instance. The post methods prefer
     * localApiService and need at least one of the two to be non-null, or apiService!! throws.
     */
    var apiService: ApiService? = null
    var localApiService: ApiService? = null

    /**
     * 加载公共接口
     * */
    fun newApiService(): YDNetworkService {
        // Returns this so that the companion getters can build and configure an instance in one
        // expression.
        apiService = ApiService.getInstance()
        return this
    }

    /**
     * 加载URL接口
     * */
    fun newApiService(URL: String): YDNetworkService {
        localApiService = ApiService.getURLInstance(URL)
        return this
    }

    /**
     * Turns each ResponseBody into a single result through ResponseMapper by using flatMap, so the
     * mapper can emit either a value or an error.
     */
    private object ResponseTransformer : SingleTransformer<ResponseBody, Any> {
        override fun apply(upstream: Single<ResponseBody>): SingleSource<Any> {
            return upstream.flatMap(ResponseMapper)
        }

        private object ResponseMapper : Function<ResponseBody, SingleSource<out Any>> {

            override fun apply(response: ResponseBody): SingleSource<out Any> {
                // The body can be read as a string only once, so the whole JSON is parsed from
                // this one string.
                val result = response.string()

                val resultJson = JSONObject(result)

                // The code field must hold a JSON integer. A string or a missing code throws here,
                // outside the try below.
                val code = resultJson["code"] as Int

                return if (code == HttpBaseUrl.STATUS_SUCCESS) {
                    try {
                        // The data value is turned back into text and parsed by Gson as Any. Only
                        // failures in this step are reported with code 10000.
                        val data = resultJson["data"].toString()
                        Single.just(GsonUtil.GsonToBean(data, Any::class.java))
                    } catch (e: Exception) {
                        EventBus.getDefault().post(NetworkErrorEvent(10000, "数据解析失败"))
                        YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: ${e.message}")
                        Single.error(ApiException("数据解析失败${e.message}", 10000))
                    }
                } else {
                    // Any code other than STATUS_SUCCESS is broadcast with its msg and becomes an
                    // ApiException. The data value is attached to the exception when the JSON has
                    // one.
                    EventBus.getDefault().post(NetworkErrorEvent(code, resultJson["msg"] as String))
                    if (resultJson.has("data")) {
                        Single.error(ApiException(resultJson["msg"] as String, code, resultJson["data"]))
                    } else {
                        Single.error(ApiException(resultJson["msg"] as String, code))
                    }
                }
            }
        }
    }

    /**
     * T is reified so that handleResult can convert to the caller's type. Errors thrown while the
     * request is being built are not caught here and reach the caller directly.
     */
    inline fun <reified T> postHandleResult(action: String, commitData: Map<String, Any>, callback: YDNetworkCallback) {
        // An instance set up by newApiService(URL), as getURLInstance() does, posts to its URL
        // through localApiService; otherwise apiService (newApiService(), as getInstance() does).
        (localApiService?.localRequestForJson(getRequestBody(commitData, action))
            ?: apiService!!.requestForJson(getRequestBody(commitData, action)))
            .async()
            .handleResult<T>()
            .doOnSubscribe {
                // doOnSubscribe may run on whatever thread subscribes, so the callback is moved to
                // the main thread.
                runOnMain {
                    callback.onNetworkStart()
                }
            }
            .subscribe(
                {
                    runOnMain {
                        callback.onNetworkResponse(it)
                    }
                },
                {
                    runOnMain {
                        // This runs before onNetworkFailure and swallows its own errors, so the
                        // failure callback is still reached.
                        networkServiceTest(it)
                        callback.onNetworkFailure(it)
                    }
                }
            )
    }

    inline fun <reified T> postHandleListResult(action: String, commitData: Map<String, Any>, callback: YDNetworkCallback) {
        try {
            // The catch only sees exceptions thrown while building the request and hands them to
            // the callback; stream errors reach the error consumer.
            (localApiService?.localRequestForJson(getRequestBody(commitData, action))
                ?: apiService!!.requestForJson(getRequestBody(commitData, action)))
                .async()
                .handleListResult<T>()
                .doOnSubscribe {
                    runOnMain {
                        callback.onNetworkStart()
                    }
                }
                .subscribe(
                    {
                        runOnMain {
                            callback.onNetworkResponse(it)
                        }
                    },
                    {
                        runOnMain {
                            networkServiceTest(it)
                            callback.onNetworkFailure(it)
                        }
                    }
                )
        } catch (e: Exception) {
            runOnMain {
                callback.onNetworkFailure(e)
            }
        }
    }

    fun networkServiceTest(throwable: Throwable) {
        try {
            // Only failures that are not ApiException trigger the check, so an error code returned
            // by the server does not start a network test. The top activity also has to be a
            // BaseSupportActivity.
            if (throwable !is ApiException && AppManager.instance.activityStack.lastElement() is BaseSupportActivity) {
                val lastElement: BaseSupportActivity = AppManager.instance.activityStack.lastElement() as BaseSupportActivity
                lastElement.networkTest()
            }
        } catch (e: Exception) {

        }
    }

    companion object {
        @Volatile
        private var instance: YDNetworkService? = null
        @Volatile
        private var localInstance: Pair<String, YDNetworkService>? = null

        /**
         * 默认接口单例
         * */
        fun getInstance(): YDNetworkService {
            // This is double-checked locking. The volatile field lets later callers skip the lock
            // once the instance is published.
            if (instance == null) {
                synchronized(this) {
                    instance = instance ?: YDNetworkService().newApiService()
                }
            }
            return instance!!
        }

        /**
         * 任意URL单例
         * */
        fun getURLInstance(URL: String): YDNetworkService {
            // The volatile field is read once, so the comparison and the return use the same pair.
            // For example, the calls "a", "a", "b", "a" give one instance for the first two, then
            // build a new instance for "b" and another new one for "a".
            var local = localInstance
            if (local?.first != URL) {
                // Both getters lock the companion object, so their first calls run one at a time.
                // The instance is kept with its URL; another URL builds (and keeps) a new one.
                synchronized(this) {
                    local = localInstance?.takeIf { it.first == URL } ?: URL to YDNetworkService().newApiService(URL)
                    localInstance = local
                }
            }
            // local is non-null here, because it either matched URL or was assigned inside the
            // lock.
            return local!!.second
        }
    }
}
