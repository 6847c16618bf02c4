/*
 * Shows work orders of type YDMealTicketCancel in a paged list with pull-to-refresh and load-more,
 * keeping the list, page number and total in the activity-scoped YDMealTicketViewModel. initView
 * resets the page to 1 and loads, refresh reloads page 1, and load-more advances the page before
 * loading. Every successful response clears the shared list on page 1, appends the orders, stores
 * the total and notifies the host through the callback. It then sets load-more and the empty view
 * from that total.
 */
package com.evtevia.master.mealticket.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.evtevia.master.R
import com.evtevia.master.mealticket.activity.YDMealTicketActivity
import com.evtevia.master.mealticket.adapter.YDMealTicketCancelAdapter
import com.evtevia.master.mealticket.bean.YDMealTicketOrderListBean
import com.evtevia.master.mealticket.extend.YDMealTicketCancel
import com.evtevia.master.mealticket.viewmodel.YDMealTicketViewModel
import com.quaroren.base.android.fragment.BaseSupportFragment
import com.quaroren.base.helper.extended.dismissLoading
import com.quaroren.base.helper.extended.handleException
import com.quaroren.base.networking.listener.YDNetworkCallback
import com.quaroren.base.widget.recyclerview.CupRecyclerView

class YDMealTicketCancelFragment : BaseSupportFragment(){
    companion object {
        fun newInstance(): YDMealTicketCancelFragment {
            return YDMealTicketCancelFragment()
        }
    }

    var mCallMealTicketCancelFragment: YDCallMealTicketCancelFragment?=null
    /**
     * Looked up on every access through requireView, which throws once the view is gone; the try
     * blocks below absorb that.
     */
    private val recyclerview: CupRecyclerView get() = requireView().findViewById(R.id.recyclerview)
    private val ll_meal_ticket_nodata: View get() = requireView().findViewById(R.id.ll_meal_ticket_nodata)
    /**
     * Taken from the host activity, so the page, list and total outlive this fragment's view.
     */
    val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(activity!!).get(YDMealTicketViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_meal_ticket_cancel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the layout's root layout params are not applied.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun initView() {
        //下拉刷新
        recyclerview.setRefresh(true)
        recyclerview.setAdapter(mAdapter)
        recyclerview.setLayoutManager(GridLayoutManager(context, 1))
        recyclerview.setLoadMore(true)
        recyclerview.setAutoLoadMore(false)
        recyclerview.setLFRecyclerViewListener(rvlistener)
        // The view model may still hold a page from an earlier view, so paging restarts here.
        viewModel.mealTicketCancelPage=1
        initData()
    }

    val mAdapter by lazy {
        // Holds the view model's list itself, which the callbacks clear and refill before each
        // updateData.
        YDMealTicketCancelAdapter(activity!!, viewModel.mealTicketCancelList)
    }

    val rvlistener by lazy {
        object : CupRecyclerView.CupRecyclerViewListener {


            override fun onRefresh() {
                initDataRefresh()
            }

            override fun onLoadMore() {
                // Advanced before the request; a failed load in initData steps it back.
                viewModel.mealTicketCancelPage += 1
                initData()
            }

        }
    }

    fun initData() {
        viewModel.getMealTicketList(YDMealTicketCancel,object : YDNetworkCallback {
            override fun <T> onNetworkResponse(response: T) {
                this@YDMealTicketCancelFragment.dismissLoading()
                recyclerViewStopRefresh(true)
                // Only page 1 replaces the list; later pages append, e.g. 10 more orders on page 2
                // make 20.
                if (viewModel.mealTicketCancelPage == 1) {
                    viewModel.mealTicketCancelList.clear()
                }
                response as YDMealTicketOrderListBean
                viewModel.mealTicketCancelTotal=response.total_count
                // Called once the new total is stored but before the orders are appended.
                mCallMealTicketCancelFragment?.sendMealTicketCancelUpdateTitles()
                if (response.work_order_list != null) {
                    viewModel.mealTicketCancelList.addAll(response.work_order_list!!)
                }
                updateRecyclerViewData()
            }

            override fun onNetworkStart() {
            }

            override fun onNetworkFailure(throwable: Throwable) {
                this@YDMealTicketCancelFragment.dismissLoading()
                recyclerViewStopRefresh(false)
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (viewModel.mealTicketCancelPage > 1) viewModel.mealTicketCancelPage -= 1
                (activity as YDMealTicketActivity).handleException(throwable)
            }
        })
    }

    fun initDataRefresh(){
        // Refresh always starts over from page 1, dropping any load-more progress.
        viewModel.mealTicketCancelPage=1
        viewModel.getMealTicketList(YDMealTicketCancel,object : YDNetworkCallback {
            override fun <T> onNetworkResponse(response: T) {
                this@YDMealTicketCancelFragment.dismissLoading()
                recyclerViewStopRefresh(true)
                if (viewModel.mealTicketCancelPage == 1) {
                    viewModel.mealTicketCancelList.clear()
                }
                response as YDMealTicketOrderListBean
                viewModel.mealTicketCancelTotal=response.total_count
                mCallMealTicketCancelFragment?.sendMealTicketCancelUpdateTitles()
                if (response.work_order_list != null) {
                    viewModel.mealTicketCancelList.addAll(response.work_order_list!!)
                }
                updateRecyclerViewData()
            }

            override fun onNetworkStart() {
            }

            override fun onNetworkFailure(throwable: Throwable) {
                this@YDMealTicketCancelFragment.dismissLoading()
                // No page rollback is needed here, as the page is already 1.
                recyclerViewStopRefresh(false)
                (activity as YDMealTicketActivity).handleException(throwable)
            }
        })
    }

    fun updateRecyclerViewData() {
        try {
            // Load-more stays on while fewer orders are loaded than the total, e.g. 20 of 35 keeps
            // it on, and 35 of 35 turns it off.
            if (viewModel.mealTicketCancelList.size < viewModel.mealTicketCancelTotal) {
                recyclerview.setLoadMore(true)
            } else {
                recyclerview.setLoadMore(false)
            }
            mAdapter.updateData(viewModel.mealTicketCancelList)
            // The empty view follows the server total, not the list size.
            if (viewModel.mealTicketCancelTotal>0){
                ll_meal_ticket_nodata.visibility=View.GONE
            }else{
                ll_meal_ticket_nodata.visibility=View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    fun recyclerViewStopRefresh(isSuccess: Boolean) {
        try {
            // Both indicators stop, since either a refresh or a load-more may have started the
            // request.
            recyclerview.stopRefresh(isSuccess)
            recyclerview.stopLoadMore()
        } catch (e: Exception) {
        }

    }

    /**
     * Lets the host update titles after each successful load.
     */
    interface YDCallMealTicketCancelFragment {
        fun sendMealTicketCancelUpdateTitles()
    }
}
