/*
 * Turns a raw response body into a Single holding the parsed "data" value, or an error Single
 * carrying ApiException. Handled failures are also posted as a NetworkErrorEvent on the default
 * EventBus.
 */
package com.evtevia.master.mealticket.viewmodel

import com.norlatix.common.net.GsonUtil
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.exception.ApiException

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object ConfirmMealTicketJsonParser : Function<ResponseBody, SingleSource<Any>> {

    // code 0 carries the payload in "data"; any other code is reported with the server's "msg"
    override fun apply(responseBody: ResponseBody): SingleSource<Any> {
        // string() reads and consumes the whole body. Malformed JSON, or a "code" that is not an
        // Int, throws out of apply rather than reaching either branch.
        val strBody: String = responseBody.string()
        val jsonObject = JSONObject(strBody)
        val code = jsonObject.get("code") as Int
        return if (code == 0) {
            try {
                val data = jsonObject.get("data")
                // A missing "data" key or a Gson failure also lands in the catch below.
                val dataBean = GsonUtil.GsonToBean(data.toString(), Any::class.java)
                Single.just(dataBean)
            } catch (e: Exception) {
                // A parse failure is both posted on the EventBus and sent to YDSentry, then fails
                // the stream with the fixed code 10000.
                EventBus.getDefault().post(NetworkErrorEvent(10000, "\u6570\u636e\u89e3\u6790\u5931\u8d25"))
                YDSentry.sendInfoSentry("RxExtend - \u6570\u636e\u89e3\u6790\u5931\u8d25 - catch: ${e.message}")

                Single.error(ApiException("\u6570\u636e\u89e3\u6790\u5931\u8d25${e.message}", 10000))
            }
        } else {
            // For a code of 401, both the event and the ApiException carry 401 and the server's
            // msg. data is attached only when the key exists.
            EventBus.getDefault().post(NetworkErrorEvent(code, jsonObject.get("msg") as String))
            if (jsonObject.has("data")) {
                Single.error(ApiException(jsonObject.get("msg") as String, code, jsonObject.get("data")))
            } else {
                Single.error(ApiException(jsonObject.get("msg") as String, code))
            }
        }
    }


}
