/*
 * Accepts the Disposable a stream hands over on subscription, ignores it, and calls the callback's
 * onNetworkStart from inside runOnMain.
 */
package com.evtevia.master.mealticket.viewmodel

import com.norlatix.common.async.runOnMain
import com.quaroren.base.networking.listener.YDNetworkCallback

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ConfirmMealTicketStartConsumer<T>(private val callback: YDNetworkCallback) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        runOnMain {
            callback.onNetworkStart()
        }
    }
}
