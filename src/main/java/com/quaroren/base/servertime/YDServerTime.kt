/*
 * Tracks the offset between the server and device clocks so server time can be read locally.
 * shareInstance returns one lazily created instance held by Holder. requestServerTime fetches the
 * server time and stores the offset. Each getter adds that offset to the device time, so until a
 * response arrives they return plain device time.
 */
package com.quaroren.base.servertime

import com.quaroren.base.constant.GET_SERVER_TIME
import com.quaroren.base.networking.listener.YDNetworkCallback
import com.quaroren.base.networking.service.YDNetworkService
import org.json.JSONObject
import java.util.Date

class YDServerTime {

    companion object {
        fun shareInstance(): YDServerTime {
            return Holder.INSTANCE
        }
    }

    private object Holder {
        val INSTANCE = YDServerTime()
    }

    private val networkService = YDNetworkService.getInstance()
    //服务器时间
    protected var serverTime: Long = 0
    //时差
    protected var timeDifference: Long = 0

    //服务器时间
    fun requestServerTime() {
        networkService.postHandleResult<Any>(GET_SERVER_TIME, mapOf(), object : YDNetworkCallback {
            override fun <T : Any?> onNetworkResponse(response: T) {
                val jsonRst = JSONObject(response as Map<String, Int>)
                // Converts seconds to milliseconds: server_time 1000 with the device at 999000 ms
                // gives an offset of 1000 ms.
                serverTime = jsonRst.getLong("server_time") * 1000
                timeDifference = serverTime - System.currentTimeMillis()
            }

            override fun onNetworkFailure(throwable: Throwable) {
            }

            override fun onNetworkStart() {
            }
        })
    }


    fun getServerDate(): Date {
        return Date(timeDifference + System.currentTimeMillis())
    }

    /**
     * Whole seconds, because integer division drops the milliseconds.
     */
    val timestamp: String
        get() = "${(System.currentTimeMillis() + timeDifference) / 1000}"

    fun getServerTimeMillis(): Long {
        return (System.currentTimeMillis() + timeDifference)
    }

}
