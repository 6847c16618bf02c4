/*
 * Wraps MealTicketOrderListParser as a compose step, taking a Single of response bodies, the kind
 * MealTicketResponseTransformer yields, and giving the parsed order list.
 */
package com.evtevia.master.mealticket.viewmodel

import com.evtevia.master.mealticket.bean.YDMealTicketOrderListBean
import io.reactivex.Single
import io.reactivex.SingleTransformer
import okhttp3.ResponseBody

/**
 * 数据解析转化 Transformer
 */
object MealTicketOrderListTransformer : SingleTransformer<ResponseBody, YDMealTicketOrderListBean> {

    /**
     * Runs each body through MealTicketOrderListParser; any error it returns or throws ends the
     * Single.
     */
    override fun apply(upstream: Single<ResponseBody>): Single<YDMealTicketOrderListBean> {
        return upstream.flatMap(MealTicketOrderListParser)
    }

}
