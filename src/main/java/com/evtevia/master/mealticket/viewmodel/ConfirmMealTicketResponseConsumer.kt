/*
 * Forwards each value the stream delivers to the callback's onNetworkResponse, with the call
 * wrapped in runOnMain rather than made directly.
 */
package com.evtevia.master.mealticket.viewmodel

import com.norlatix.common.async.runOnMain
import com.quaroren.base.networking.listener.YDNetworkCallback

import io.reactivex.functions.Consumer

class ConfirmMealTicketResponseConsumer<T>(private val callback: YDNetworkCallback) : Consumer<T> {
    override fun accept(t: T) {
        runOnMain {
            callback.onNetworkResponse(t)
        }
    }
}
