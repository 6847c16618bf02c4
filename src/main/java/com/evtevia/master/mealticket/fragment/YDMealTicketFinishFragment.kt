/*
 * Shows a paged list of finished meal-ticket orders and keeps its page counter, list and total in
 * a view model scoped to the host activity. initView resets the page to 1 and loads the first
 * page. After that, the list listener either restarts at page 1 through initDataRefresh or moves
 * to the next page through initData. Both requests go through getMealTicketList with
 * YDMealTicketFinish. On success the list is cleared when the page is 1, the total is stored, the
 * host is asked to update its titles and the new orders are appended. updateRecyclerViewData then
 * sets load-more and the empty view from that shared state.
 */
package com.evtevia.master.mealticket.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.evtevia.master.R
import com.evtevia.master.mealticket.adapter.YDMealTicketFinishAdapter
import com.evtevia.master.mealticket.bean.YDMealTicketOrderListBean
import com.evtevia.master.mealticket.extend.YDMealTicketFinish
import com.evtevia.master.mealticket.viewmodel.YDMealTicketViewModel
import com.evtevia.master.mealticket.activity.YDMealTicketActivity
import com.quaroren.base.android.fragment.BaseSupportFragment
import com.quaroren.base.helper.extended.dismissLoading
import com.quaroren.base.helper.extended.handleException
import com.quaroren.base.networking.listener.YDNetworkCallback
import com.quaroren.base.widget.recyclerview.CupRecyclerView

class YDMealTicketFinishFragment: BaseSupportFragment() {

    /**
     * Called on each successful load, after the new total is stored but before the new orders are
     * added to the list.
     */
    interface YDCallMealTicketFinishFragment{
        fun sendMealTicketFinishUpdateTitles()

    }

    /**
     * When this is null, the title update is skipped.
     */
    var mCallMealTicketFinishFragment: YDCallMealTicketFinishFragment ?= null
    /**
     * Looked up again on each access, so it can be used only while the fragment has a view,
     * because requireView throws otherwise.
     */
    private val recyclerview: CupRecyclerView get() = requireView().findViewById(R.id.recyclerview)
    private val ll_meal_ticket_nodata: View get() = requireView().findViewById(R.id.ll_meal_ticket_nodata)

    /**
     * Obtained from the activity rather than the fragment, so any fragment of the same activity
     * that asks for this type shares the same page, list and total.
     */
    private val viewModel: YDMealTicketViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(activity!!).get(YDMealTicketViewModel::class.java)
    }
    // The adapter starts with the view model's own list object. Later loads change that list in
    // place and then pass it to updateData.
    val mAdapter: YDMealTicketFinishAdapter by lazy {
        YDMealTicketFinishAdapter(activity!!,viewModel.mealTicketFinishList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_meal_ticket_finish
    }

    /**
     * Inflated with no parent, so the root view's layout params are not resolved against a
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), null)
    }


    override fun initView() {
        recyclerview.setRefresh(true)
        recyclerview.setAdapter(mAdapter)
        recyclerview.setLayoutManager(GridLayoutManager(context, 1))
        recyclerview.setLoadMore(true)
        recyclerview.setAutoLoadMore(false)

        recyclerview.setLFRecyclerViewListener(
                rvlistener
        )

        // Starting at page 1 makes the first response clear any orders still held in the shared
        // view model.
        viewModel.mealTicketFinishPage = 1
        initData()
    }


/**
 * Pull-to-refresh and load-more listener for the list
 */
val rvlistener: CupRecyclerView.CupRecyclerViewListener by lazy {
    object : CupRecyclerView.CupRecyclerViewListener {
        override fun onRefresh() {
            initDataRefresh()
        }

        override fun onLoadMore() {
            // The page is raised before the request, so initData asks for the next one. For
            // example, with pages 1 and 2 loaded, this requests page 3.
            viewModel.mealTicketFinishPage += 1
            initData()
        }
    }
}


    fun initData() {
        Log.i("appdev",":<= YDMealTicketFinishFragment =>: initData =>: start =>: mealTicketFinishPage =>: ${viewModel.mealTicketFinishPage}")
        viewModel.getMealTicketList( YDMealTicketFinish,object : YDNetworkCallback{
            override fun onNetworkStart() {
            }

            override fun <T> onNetworkResponse(response: T) {
                dismissLoading()
                recyclerViewStopRefresh(true)
                // Only page 1 replaces the list; every later page is appended to what is already
                // held.
                if(viewModel.mealTicketFinishPage == 1){
                    viewModel.mealTicketFinishList.clear()
                }

                response as YDMealTicketOrderListBean
                // The total from the response decides whether updateRecyclerViewData keeps
                // load-more enabled.
                viewModel.mealTicketFinishTotal = response.total_count
                Log.i("appdev",":<= YDMealTicketFinishFragment =>: initData =>: onNetworkResponse =>: total_count =>: ${response.total_count}")
                if(mCallMealTicketFinishFragment != null) {
                    mCallMealTicketFinishFragment!!.sendMealTicketFinishUpdateTitles()
                }
                // A null order list leaves the held orders unchanged, but the total and the view
                // are still updated.
                if(response.work_order_list != null){
                    viewModel.mealTicketFinishList.addAll(response.work_order_list!!)
                }
                updateRecyclerViewData()
            }

            override fun onNetworkFailure(throwable: Throwable) {
                dismissLoading()
                recyclerViewStopRefresh(false)
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (viewModel.mealTicketFinishPage > 1) viewModel.mealTicketFinishPage -= 1
                (activity as YDMealTicketActivity).handleException(throwable)
            }

        })
    }
    fun initDataRefresh() {
        // Forcing page 1 makes the success handler clear the list, so a refresh replaces the
        // orders instead of appending to them.
        viewModel.mealTicketFinishPage = 1
        viewModel.getMealTicketList(YDMealTicketFinish,object : YDNetworkCallback{
            override fun onNetworkStart() {
            }

            override fun <T> onNetworkResponse(response: T) {
                dismissLoading()
                recyclerViewStopRefresh(true)
                if(viewModel.mealTicketFinishPage == 1){
                    viewModel.mealTicketFinishList.clear()
                }
                response as YDMealTicketOrderListBean
                viewModel.mealTicketFinishTotal = response.total_count

                if(mCallMealTicketFinishFragment != null) {
                    mCallMealTicketFinishFragment!!.sendMealTicketFinishUpdateTitles()
                }
                if(response.work_order_list != null){
                    viewModel.mealTicketFinishList.addAll(response.work_order_list!!)
                }

                updateRecyclerViewData()
            }

            override fun onNetworkFailure(throwable: Throwable) {

                dismissLoading()
                recyclerViewStopRefresh(false)
                (activity as YDMealTicketActivity).handleException(throwable)
            }

        })
    }
    fun updateRecyclerViewData() {
        try {
            // Load-more stays on while fewer orders are held than the total. For example, 20 of 45
            // keeps it on, while 45 of 45 turns it off.
            if( viewModel.mealTicketFinishList.size < viewModel.mealTicketFinishTotal){
                recyclerview.setLoadMore(true)
            }else{
                recyclerview.setLoadMore(false)
            }
            // The empty view follows the server total rather than the list size.
            if(viewModel.mealTicketFinishTotal > 0){
                ll_meal_ticket_nodata.visibility = View.GONE
            }else{
                ll_meal_ticket_nodata.visibility = View.VISIBLE
            }
            // Passes the same list object the adapter was built with, after it has been changed in
            // place.
            mAdapter.updateData(viewModel.mealTicketFinishList)
        } catch (e: Exception) {
        }
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one started the request;
     * isSuccess is passed only to stopRefresh.
     */
    fun recyclerViewStopRefresh(isSuccess: Boolean) {
        try {
            recyclerview.stopRefresh(isSuccess)
            recyclerview.stopLoadMore()
        } catch (e: Exception) {
        }
    }

    companion object {
        fun newInstance(): YDMealTicketFinishFragment {
            return YDMealTicketFinishFragment()
        }

    }




}
