/*
 * Used through compose() on a Single of response bodies, this passes each body to
 * MealTicketListResponseMapper via flatMap, so envelope errors reach subscribers as onError.
 */
package com.evtevia.master.mealticket.viewmodel

import com.evtevia.master.mealticket.bean.YDMealTicketOrderListBean

import io.reactivex.Single
import io.reactivex.SingleTransformer

import okhttp3.ResponseBody

object MealTicketListResponseTransformer : SingleTransformer<ResponseBody, YDMealTicketOrderListBean> {
    override fun apply(upstream: Single<ResponseBody>): Single<YDMealTicketOrderListBean> {
        return upstream.flatMap(MealTicketListResponseMapper)
    }
}
