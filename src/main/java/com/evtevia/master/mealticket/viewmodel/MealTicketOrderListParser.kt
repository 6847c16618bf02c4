/*
 * A parsing stage of the meal-ticket requests that reads the JSON envelope of a response body. It
 * either emits the order list bean or fails the Single with an ApiException, posting a
 * NetworkErrorEvent on the event bus for every failure it builds. Failures that are thrown rather
 * than returned, such as a body that is not a JSON object, post no event.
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
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Maps a raw body to the order list bean on code 0, and to an ApiException for any other code.
 */
object MealTicketOrderListParser : Function<ResponseBody, SingleSource<YDMealTicketOrderListBean>?> {
    @Throws(IOException::class, JSONException::class)
    override fun apply(it: ResponseBody): SingleSource<YDMealTicketOrderListBean> {
        // Reads the whole body as text; an OkHttp body can be read only once.
        val responseString = it.string()
        // Throws JSONException when the text is not a JSON object, for example an HTML error page.
        val json = JSONObject(responseString)
        // A missing or non-integer code throws here, before any event is posted, and so fails the
        // Single.
        val code = json["code"] as Int
        return when (code) {
            0 -> //成功时，解析返回的数据为bean
                try {
                    // A missing data field throws inside the try, so it is reported as a parse
                    // failure too.
                    Single.just(GsonUtil.GsonToBean(json["data"].toString(), YDMealTicketOrderListBean::class.java))
                } catch (e: Exception) {
                    // Parse failures go to event listeners and to the subscriber, both with code
                    // 10000.
                    EventBus.getDefault().post(NetworkErrorEvent(10000, "数据解析失败"))
                    YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: " + e.message)
                    //当解析数据异常时，构建数据解析异常封装到ApiException中
                    Single.error(ApiException("数据解析失败" + e.message, 10000))
                }

            else ->
                //异常时，构建异常信息封装到ApiException中
                if (json.has("data")) {
                    EventBus.getDefault().post(NetworkErrorEvent(code, json["msg"] as String))
                    // Non-zero codes need msg to be a string; data is passed on only when present.
                    Single.error(ApiException(json["msg"] as String, code, json["data"]))
                } else {
                    // Example: {"code":401,"msg":"expired"} lands here, posting
                    // NetworkErrorEvent(401, "expired") and failing with ApiException("expired",
                    // 401).
                    EventBus.getDefault().post(NetworkErrorEvent(code, json["msg"] as String))
                    Single.error(ApiException(json["msg"] as String, code))
                }
        }
    }

}
