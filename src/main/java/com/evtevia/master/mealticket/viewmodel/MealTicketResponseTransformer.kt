/*
 * Compose step that applies MealTicketResponseMapper to each Response, giving bodies of the kind
 * MealTicketOrderListTransformer takes.
 */
package com.evtevia.master.mealticket.viewmodel

import io.reactivex.Single
import io.reactivex.SingleTransformer
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * 网络请求响应处理 Transformer
 */
object MealTicketResponseTransformer : SingleTransformer<Response<ResponseBody>, ResponseBody> {

    /**
     * Turns a Retrofit Response into its body, failing the Single on a non-2xx status.
     */
    override fun apply(upstream: Single<Response<ResponseBody>>): Single<ResponseBody> {
        return upstream.flatMap(MealTicketResponseMapper)
    }

}
