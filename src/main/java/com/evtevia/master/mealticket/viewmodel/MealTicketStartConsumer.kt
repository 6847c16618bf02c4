/*
 * Subscribe-time consumer for meal-ticket requests. The Disposable is not kept, so it only signals
 * the start to the callback.
 */
package com.evtevia.master.mealticket.viewmodel

import com.norlatix.common.async.runOnMain
import com.quaroren.base.networking.listener.YDNetworkCallback
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Called with the new subscription; onNetworkStart always runs on the main thread.
 */
class MealTicketStartConsumer<T>(private val callback: YDNetworkCallback) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        runOnMain { callback.onNetworkStart() }
    }
}
