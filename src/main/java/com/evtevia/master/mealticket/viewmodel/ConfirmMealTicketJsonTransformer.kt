/*
 * Runs ConfirmMealTicketJsonParser on each upstream body via flatMap, so the parser's value or
 * error replaces the body in the stream.
 */
package com.evtevia.master.mealticket.viewmodel

import io.reactivex.Single
import io.reactivex.SingleTransformer

import okhttp3.ResponseBody

object ConfirmMealTicketJsonTransformer : SingleTransformer<ResponseBody, Any> {

    override fun apply(upstream: Single<ResponseBody>): Single<Any> {
        return upstream.flatMap {
            ConfirmMealTicketJsonParser.apply(it)
        }
    }
}
