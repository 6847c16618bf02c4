/*
 * Fetches the full bus-stop list with one JSON request and keeps the result in stationList for the
 * caller. fetchAllStations builds an RxJava Single that unwraps the HTTP response, checks the JSON
 * envelope's code and parses data into BusStation objects, so any failure along the way reaches
 * the error path. Start, success and failure are passed to YDBuslineCallback through an inner
 * YDNetworkCallback, each posted with runOnMain. stationList is assigned before onNetworkSuccess
 * fires.
 */
package com.evtevia.applib.bus.viewmodel

import android.annotation.SuppressLint
import com.norlatix.common.async.runOnMain
import com.norlatix.common.net.GsonUtil
import com.evtevia.applib.bus.bean.BusStation
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.constant.YDAPP_ACTION_GET_ALL_STOP_LIST
import com.quaroren.base.exception.ApiException
import com.quaroren.base.helper.extended.async
import com.quaroren.base.helper.extended.sgcc.getRequestBody
import com.quaroren.base.networking.listener.YDNetworkCallback
import com.quaroren.base.networking.service.YDNetworkService
import io.reactivex.Single
import io.reactivex.SingleTransformer
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class YDBuslineViewModel {

    private val networkService = YDNetworkService.getInstance()
    /**
     * Starts empty and is replaced as a whole on each successful fetch, on the main thread.
     */
    var stationList: List<BusStation> = ArrayList()

    /**
     * Loads all bus stops, stores them in [stationList] and reports progress to [callback].
     */
    @SuppressLint("CheckResult")
    fun fetchAllStations(callback: YDBuslineCallback) {
        try {
            val networkCallback = object : YDNetworkCallback {
                override fun onNetworkStart() {
                    callback.onNetworkStart()
                }

                override fun <T> onNetworkResponse(response: T) {
                    @Suppress("UNCHECKED_CAST")
                    stationList = response as List<BusStation>
                    callback.onNetworkSuccess()
                }

                override fun onNetworkFailure(throwable: Throwable) {
                    callback.onNetworkFailure(throwable)
                }
            }
            networkService.apiService!!
                .requestForJson(getRequestBody(emptyMap(), YDAPP_ACTION_GET_ALL_STOP_LIST))
                .async()
                // Unwraps the HTTP body, failing on an unsuccessful status
                .compose(SingleTransformer<Response<ResponseBody>, ResponseBody> { upstream ->
                    upstream.flatMap {
                        // A successful status with a null body throws inside flatMap, which RxJava
                        // turns into an error, not a crash.
                        if (it.isSuccessful) Single.just(it.body()!!)
                        else Single.error<ResponseBody>(ApiException(it.message(), it.code()))
                    }
                })
                // Reads the "code" envelope and parses "data" as the station list
                .compose(SingleTransformer<ResponseBody, List<BusStation>> { upstream ->
                    upstream.flatMap { body ->
                        val json = JSONObject(body.string())
                        // A code that is not an Int throws ClassCastException, which also ends in
                        // the failure callback.
                        val code = json.get("code") as Int
                        // Only code 0 counts as success; for example, code 401 becomes
                        // ApiException(msg, 401).
                        if (code == 0) {
                            val data = json.get("data")
                            try {
                                Single.just<List<BusStation>>(GsonUtil.GsonToList(data.toString(), BusStation::class.java))
                            } catch (e: Exception) {
                                // Parse failures are logged first, then reported with the fixed
                                // code 10000, so they are distinguishable from server codes.
                                YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: ${e.message}")
                                Single.error<List<BusStation>>(ApiException("数据解析失败${e.message}", 10000))
                            }
                        } else {
                            Single.error<List<BusStation>>(ApiException(json.get("msg") as String, code))
                        }
                    }
                })
                .doOnSubscribe {
                    runOnMain { networkCallback.onNetworkStart() }
                }
                .subscribe({
                               runOnMain { networkCallback.onNetworkResponse(it) }
                           }, {
                               runOnMain {
                                   // networkServiceTest sees the throwable before the caller's
                                   // failure callback runs.
                                   networkService.networkServiceTest(it)
                                   networkCallback.onNetworkFailure(it)
                               }
                           })
        } catch (e: Exception) {
        }
    }

}
