/*
 * Turns a stream of Retrofit responses into their bodies by flat-mapping each through
 * GetMealTicketListPageResponseMapper, so responses outside the 2xx range become errors.
 */
package com.evtevia.master.mealticket.viewmodel

import io.reactivex.Single
import io.reactivex.SingleTransformer

import okhttp3.ResponseBody

import retrofit2.Response

object GetMealTicketListPageBodyTransformer : SingleTransformer<Response<ResponseBody>, ResponseBody> {
    override fun apply(upstream: Single<Response<ResponseBody>>): Single<ResponseBody> {
        return upstream.flatMap(GetMealTicketListPageResponseMapper)
    }
}
