/*
 * Handles a stream failure by running, inside runOnMain, the network service's networkServiceTest
 * on the throwable and then the callback's onNetworkFailure, in that order.
 */
package com.evtevia.master.mealticket.viewmodel

import com.norlatix.common.async.runOnMain
import com.quaroren.base.networking.listener.YDNetworkCallback
import com.quaroren.base.networking.service.YDNetworkService

import io.reactivex.functions.Consumer

class CancelMealTicketErrorConsumer<T>(
    private val service: YDNetworkService,
    private val callback: YDNetworkCallback
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        runOnMain {
            service.networkServiceTest(t)
            callback.onNetworkFailure(t)
        }
    }
}
