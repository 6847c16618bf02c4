/*
 * Rx consumer for the Disposable handed out at subscription; it tells the callback onNetworkStart,
 * switched onto the main thread via runOnMain.
 */
package com.evtevia.master.mealticket.viewmodel

import com.norlatix.common.async.runOnMain
import com.quaroren.base.networking.listener.YDNetworkCallback

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MealTicketListStartConsumer<T>(private val callback: YDNetworkCallback) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        runOnMain{
            callback.onNetworkStart()
        }
    }
}
