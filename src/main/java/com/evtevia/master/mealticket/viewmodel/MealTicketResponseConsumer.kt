/*
 * Success consumer of the meal-ticket requests; it reports to the same kind of callback as
 * MealTicketStartConsumer and MealTicketErrorConsumer.
 */
package com.evtevia.master.mealticket.viewmodel

import com.norlatix.common.async.runOnMain
import com.quaroren.base.networking.listener.YDNetworkCallback
import io.reactivex.functions.Consumer

/**
 * Forwards each result to onNetworkResponse on the main thread.
 */
class MealTicketResponseConsumer<T>(private val callback: YDNetworkCallback) : Consumer<T> {
    override fun accept(data: T) {
        runOnMain { callback.onNetworkResponse(data) }
    }
}
