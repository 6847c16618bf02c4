/*
 * Rx success consumer that passes each emitted value to the callback's onNetworkResponse on the
 * main thread via runOnMain.
 */
package com.evtevia.master.mealticket.viewmodel

import com.norlatix.common.async.runOnMain
import com.quaroren.base.networking.listener.YDNetworkCallback

import io.reactivex.functions.Consumer

class MealTicketListResultConsumer<T>(private val callback: YDNetworkCallback) : Consumer<T> {
    override fun accept(t: T) {
        runOnMain {
            callback.onNetworkResponse(t)
        }
    }
}
