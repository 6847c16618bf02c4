/*
 * First check of a meal-ticket response: it unwraps the Retrofit Response into its body for the
 * next stage, or fails the Single with an ApiException.
 */
package com.evtevia.master.mealticket.viewmodel

import com.quaroren.base.exception.ApiException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Checks only the HTTP status; the business code in the body is not read here.
 */
object MealTicketResponseMapper : Function<Response<ResponseBody>, SingleSource<ResponseBody>> {
    override fun apply(it: Response<ResponseBody>): SingleSource<ResponseBody> {
        // 这里只判断网络请求是否成功，仅代表网络请求协议之类的情况，例如403、404、502、200等
        return if (it.isSuccessful) {
            Single.just(it.body())
        } else {
            // A non-2xx status, such as 404, fails with the status message and that code.
            Single.error(ApiException(it.message(), it.code()))
        }
    }

}
