/*
 * Turns a raw HTTP response body into a meal-ticket order list for the flatMap in
 * MealTicketListResponseTransformer. A JSON envelope with code 0 yields the parsed data object.
 * Any other code, or a failure to parse data, posts a NetworkErrorEvent on the default EventBus
 * and ends the Single with an ApiException.
 */
package com.evtevia.master.mealticket.viewmodel

import com.norlatix.common.net.GsonUtil
import com.evtevia.master.mealticket.bean.YDMealTicketOrderListBean
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.exception.ApiException

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object MealTicketListResponseMapper : Function<ResponseBody, SingleSource<out YDMealTicketOrderListBean>> {
    override fun apply(it: ResponseBody): SingleSource<out YDMealTicketOrderListBean> {
        // string() reads the whole body and closes it, so the body can be read only once, here.
        val jsonStr = it.string()
        val jo = JSONObject(jsonStr)
        val code = jo.get("code") as Int
        return if (code == 0) {
            try {
                Single.just(
                    GsonUtil.GsonToBean(
                        jo.get("data").toString(),
                        YDMealTicketOrderListBean::class.java
                    )
                )
            } catch (e: Exception) {
                // Parse failures use the fixed code 10000 for both the event and the exception,
                // and are also reported to Sentry.
                EventBus.getDefault().post(NetworkErrorEvent(10000, "数据解析失败"))
                YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: ${e.message}")
                Single.error(ApiException("数据解析失败${e.message}", 10000))
            }
        } else {
            EventBus.getDefault().post(NetworkErrorEvent(code, jo.get("msg") as String))
            if (jo.has("data")) {
                Single.error(ApiException(jo.get("msg") as String, code, jo.get("data")))
            } else {
                Single.error(ApiException(jo.get("msg") as String, code))
            }
        }
    }
}
