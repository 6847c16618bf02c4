/*
 * Rx error consumer for meal-ticket requests. It hands each failure to the YDNetworkService given
 * at construction and to the caller's YDNetworkCallback, so subscribers need not switch threads
 * themselves.
 */
package com.evtevia.master.mealticket.viewmodel

import com.norlatix.common.async.runOnMain
import com.quaroren.base.networking.listener.YDNetworkCallback
import com.quaroren.base.networking.service.YDNetworkService
import io.reactivex.functions.Consumer

class MealTicketErrorConsumer<T>(private val service: YDNetworkService, private val callback: YDNetworkCallback) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Both calls run on the main thread, networkServiceTest first and then onNetworkFailure.
        runOnMain {
            service.networkServiceTest(throwable)
            callback.onNetworkFailure(throwable)
        }
    }
}
