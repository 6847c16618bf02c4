/*
 * Holds the state of a meal ticket order screen with three status tabs (pending, finished,
 * cancelled), each with its own list, total and page number. getMealTicketList posts a list
 * request using that tab's page counter and a status_str code of 0, 3 or 4, and hands the result
 * to the caller's callback. Nothing here fills the lists or moves the page counters.
 * confirmMealTicket and cancelMealTicket act on selectedMealTicketOrderBean, which must be set
 * before either is called.
 */
package com.evtevia.master.mealticket.viewmodel

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.ViewModel

import com.evtevia.master.mealticket.bean.YDMealTicketOrderBean
import com.evtevia.master.mealticket.bean.YDMealTicketOrderListBean
import com.evtevia.master.mealticket.extend.YDMealTicketCancel
import com.evtevia.master.mealticket.extend.YDMealTicketFinish
import com.evtevia.master.mealticket.extend.YDMealTicketPending
import com.quaroren.base.constant.YDAPP_ACTION_CANCEL_VOUCHER_APPLY_ORDER
import com.quaroren.base.constant.YDAPP_ACTION_CONFIRM_VOUCHER_APPLY_ORDER
import com.quaroren.base.constant.YDAPP_ACTION_GET_VOUCHER_APPLY_ORDER_LIST
import com.quaroren.base.networking.listener.YDNetworkCallback
import com.quaroren.base.networking.service.YDNetworkService

class YDMealTicketViewModel: ViewModel() {

    private val networkService = YDNetworkService.getInstance()

    var loading: Boolean = false //是否加载

    var mealTicketPendingTotal:Int = 0 //待处理数量
    /**
     * Page counters start at 1 and are only read here, so callers must advance or reset them
     * between requests.
     */
    var mealTicketPendingPage = 1
    var mealTicketFinishTotal:Int = 0 //已完成数量
    var mealTicketFinishPage = 1
    var mealTicketCancelTotal:Int = 0 //已取消数量
    var mealTicketCancelPage = 1

    /**
     * Page size sent with every list request, so each page asks for up to 20 orders.
     */
    val limit = 20

    /**
     * The !! in confirmMealTicket and cancelMealTicket throws NullPointerException if this is
     * still null.
     */
    var selectedMealTicketOrderBean: YDMealTicketOrderBean? = null

    var mealTicketPendingList = ObservableArrayList<YDMealTicketOrderBean>() //待处理列表

    var mealTicketFinishList = ObservableArrayList<YDMealTicketOrderBean>() //已完成列表

    var mealTicketCancelList = ObservableArrayList<YDMealTicketOrderBean>() //已取消列表

    fun getMealTicketList(type: Int, callback: YDNetworkCallback) {

        // A type matching none of the three constants sends no request, and the callback is never
        // called.
        when {
            type == YDMealTicketPending -> {
                networkService
                    .postHandleResult<YDMealTicketOrderListBean>(YDAPP_ACTION_GET_VOUCHER_APPLY_ORDER_LIST, mapOf("page" to mealTicketPendingPage, "limit" to limit, "status_str" to 0), callback)
            }

            type == YDMealTicketFinish -> {
                networkService
                    .postHandleResult<YDMealTicketOrderListBean>(YDAPP_ACTION_GET_VOUCHER_APPLY_ORDER_LIST, mapOf("page" to mealTicketFinishPage, "limit" to limit, "status_str" to 3), callback)
            }

            type == YDMealTicketCancel -> {
                networkService
                    .postHandleResult<YDMealTicketOrderListBean>(YDAPP_ACTION_GET_VOUCHER_APPLY_ORDER_LIST, mapOf("page" to mealTicketCancelPage, "limit" to limit, "status_str" to 4), callback)
            }
        }
    }

    /**
     * Sends only the selected order's id as work_order_id and does not read the response body.
     */
    fun confirmMealTicket(callback: YDNetworkCallback) {
        networkService
            .postHandleResult<Any>(YDAPP_ACTION_CONFIRM_VOUCHER_APPLY_ORDER, mapOf("work_order_id" to selectedMealTicketOrderBean!!.id), callback)

    }

    /**
     * Sends the reason text unchanged, together with the selected order's id.
     */
    fun cancelMealTicket(reason: String, callback: YDNetworkCallback) {

        networkService
            .postHandleResult<Any>(YDAPP_ACTION_CANCEL_VOUCHER_APPLY_ORDER, mapOf("work_order_id" to selectedMealTicketOrderBean!!.id, "reason" to reason), callback)
    }

}
