/*
 * Shows the pending meal-ticket orders in a paged pull-to-refresh list and lets the user confirm
 * or refuse each one. A tap in the adapter stores the chosen order in the view model and opens a
 * confirm or refuse dialog. That dialog calls back here, and this code sends the request through
 * the view model. Once the user dismisses the success prompt, the host is told through
 * mCallMealTicketPendingFragment. The page number, the running list and the server total all live
 * in the activity-scoped view model, so initData, initDataRefresh and the list listener read and
 * write the same fields.
 */
package com.evtevia.master.mealticket.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.evtevia.master.R
import com.evtevia.master.mealticket.activity.YDMealTicketActivity
import com.evtevia.master.mealticket.adapter.YDMealTicketPendingAdapter
import com.evtevia.master.mealticket.bean.YDMealTicketOrderBean
import com.evtevia.master.mealticket.bean.YDMealTicketOrderListBean
import com.evtevia.master.mealticket.dialog.YDMealTicketConfirmDialog
import com.evtevia.master.mealticket.dialog.YDMealTicketRefuseDialog
import com.evtevia.master.mealticket.extend.YDMealTicketPending
import com.evtevia.master.mealticket.viewmodel.YDMealTicketViewModel
import com.quaroren.base.android.fragment.BaseSupportFragment
import com.quaroren.base.helper.extended.dismissLoading
import com.quaroren.base.helper.extended.handleException
import com.quaroren.base.helper.extended.showPromptDialog
import com.quaroren.base.networking.listener.YDNetworkCallback
import com.quaroren.base.widget.recyclerview.CupRecyclerView
import kotlin.LazyThreadSafetyMode

/**
 * Serves as its own adapter click listener and as the callback for both dialogs, so the adapter
 * and dialogs call straight back into this instance.
 */
class YDMealTicketPendingFragment :
    BaseSupportFragment(),
    YDMealTicketPendingAdapter.OnItemClickListener,
    YDMealTicketRefuseDialog.YDCallMealTicketRefuseDialog,
    YDMealTicketConfirmDialog.YDCallMealTicketConfirmDialog {

    companion object {
        fun newInstance(): YDMealTicketPendingFragment {
            return YDMealTicketPendingFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_meal_ticket_pending
    }

    /**
     * Scoped to the activity, so the list, page and selected order outlive this fragment's view.
     * activity!! throws if the fragment is detached, and the unsynchronized lazy must be first
     * read from a single thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(activity!!).get(YDMealTicketViewModel::class.java)
    }
    /**
     * Built over the view model's own list object, which updateRecyclerViewData passes to the
     * adapter again after every change.
     */
    val mAdapter: YDMealTicketPendingAdapter by lazy {
        YDMealTicketPendingAdapter(
            activity!!,
            viewModel.mealTicketPendingList
        )
    }
    /**
     * Created on first use and reused after that. It reports the typed reason back through
     * sendMealTicketRefuse.
     */
    val mealTicketRefuseDialog: YDMealTicketRefuseDialog by lazy {
        YDMealTicketRefuseDialog(activity!!).apply {
            mCallMealTicketRefuseDialog = this@YDMealTicketPendingFragment
        }
    }
    /**
     * Created on first use and reused after that. Its confirm action comes back through
     * sendMealTicketConfirm.
     */
    val mealTicketConfirmDialog: YDMealTicketConfirmDialog by lazy {
        YDMealTicketConfirmDialog(activity!!).apply {
            mCallMealTicketConfirmDialog = this@YDMealTicketPendingFragment
        }
    }

    /**
     * Set by the host. While it is null, title updates and post-action notifications are skipped.
     */
    var mCallMealTicketPendingFragment: YDCallMealTicketPendingFragment? = null
    /**
     * Looked up on every access through requireView, which throws once the view is gone. The try
     * blocks in updateRecyclerViewData and recyclerViewStopRefresh absorb that.
     */
    private val recyclerview: CupRecyclerView get() = requireView().findViewById(R.id.recyclerview)
    private val ll_meal_ticket_nodata: View get() = requireView().findViewById(R.id.ll_meal_ticket_nodata)

    /**
     * Implemented by the host to react to a refuse, a confirm or a new pending total.
     */
    interface YDCallMealTicketPendingFragment {
        fun sendMealTicketPendingRefuse()
        fun sendMealTicketPendingConfirm()
        fun sendMealTicketPendingUpdateTitles()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), null)
    }

    /**
     * Wires up the list before the first load. The page is reset to 1 so the response replaces any
     * list the view model kept, instead of appending to it.
     */
    override fun initView() {
        mAdapter?.setOnItemClickListener(this)
        recyclerview.setRefresh(true)
        recyclerview.setAdapter(mAdapter)
        recyclerview.setLayoutManager(GridLayoutManager(context, 1))
        recyclerview.setLoadMore(true)
        // Load-more stays enabled but fires only on the user's gesture, not on scrolling to the
        // end.
        recyclerview.setAutoLoadMore(false)
        recyclerview.setLFRecyclerViewListener(rvlistener)
        viewModel.mealTicketPendingPage = 1
        initData()
    }

    /**
     * Loads whatever page the view model holds, and onLoadMore raises that page first. If page 2
     * succeeds it is appended to page 1. If it fails, the page falls back to 1 and the list is
     * left unchanged.
     */
    fun initData() {
        Log.i("wuyezhiguhun", ":<= YDMealTicketPendingFragment =>: initData =>: start =>: mealTicketPendingPage =>: ${viewModel.mealTicketPendingPage}")
        viewModel.getMealTicketList(YDMealTicketPending, object : YDNetworkCallback {
            override fun <T> onNetworkResponse(response: T) {
                this@YDMealTicketPendingFragment.dismissLoading()
                recyclerViewStopRefresh(true)
                // Only page 1 replaces the list; every later page appends to it.
                if (viewModel.mealTicketPendingPage == 1) {
                    viewModel.mealTicketPendingList.clear()
                }
                val response = response as YDMealTicketOrderListBean
                // The total drives both the load-more toggle and the empty view, and the host
                // re-reads it to update its titles.
                viewModel.mealTicketPendingTotal = response.total_count
                mCallMealTicketPendingFragment?.let {
                    it.sendMealTicketPendingUpdateTitles()
                }
                // A null order list adds nothing, but the total and the titles still update.
                if (response.work_order_list != null) {
                    viewModel.mealTicketPendingList.addAll(response.work_order_list!!)
                }
                updateRecyclerViewData()
            }

            override fun onNetworkFailure(throwable: Throwable) {
                this@YDMealTicketPendingFragment.dismissLoading()
                recyclerViewStopRefresh(false)
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (viewModel.mealTicketPendingPage > 1) viewModel.mealTicketPendingPage -= 1
                (activity as YDMealTicketActivity).handleException(throwable)
            }

            override fun onNetworkStart() {
                viewModel.mealTicketPendingPage
            }
        })
    }

    /**
     * Always restarts from page 1, so a success clears and replaces the whole list. A failure has
     * no page to give back.
     */
    fun initDataRefresh() {
        viewModel.mealTicketPendingPage = 1
        viewModel.getMealTicketList(YDMealTicketPending, object : YDNetworkCallback {
            override fun <T> onNetworkResponse(response: T) {
                this@YDMealTicketPendingFragment.dismissLoading()
                recyclerViewStopRefresh(true)
                if (viewModel.mealTicketPendingPage == 1) {
                    viewModel.mealTicketPendingList.clear()
                }
                val response = response as YDMealTicketOrderListBean
                viewModel.mealTicketPendingTotal = response.total_count
                mCallMealTicketPendingFragment?.let {
                    it.sendMealTicketPendingUpdateTitles()
                }
                if (response.work_order_list != null) {
                    viewModel.mealTicketPendingList.addAll(response.work_order_list!!)
                }
                updateRecyclerViewData()
            }

            override fun onNetworkFailure(throwable: Throwable) {
                this@YDMealTicketPendingFragment.dismissLoading()
                recyclerViewStopRefresh(false)
                (activity as YDMealTicketActivity).handleException(throwable)
            }

            override fun onNetworkStart() {

            }
        })
    }

    /**
     * If 20 of 25 orders are loaded, load-more stays on; at 25 of 25 it turns off. The empty view
     * follows the server total, not the list size. A call made after the view is destroyed does
     * nothing, because the exception is swallowed.
     */
    fun updateRecyclerViewData() {
        try {
            if (viewModel.mealTicketPendingList.size < viewModel.mealTicketPendingTotal) {
                recyclerview.setLoadMore(true)
            } else {
                recyclerview.setLoadMore(false)
            }
            if (viewModel.mealTicketPendingTotal > 0) {
                ll_meal_ticket_nodata.visibility = View.GONE
            } else {
                ll_meal_ticket_nodata.visibility = View.VISIBLE
            }
            mAdapter.updateData(viewModel.mealTicketPendingList)
        } catch (e: Exception) {

        }
    }

    /**
     * Both indicators are stopped because one callback serves both the refresh and the load-more
     * gesture.
     */
    fun recyclerViewStopRefresh(isSuccess: Boolean) {
        try {
            recyclerview.stopRefresh(isSuccess)
            recyclerview.stopLoadMore()
        } catch (e: Exception) {

        }
    }

    /**
     * Pull-to-refresh reloads from page 1. Load-more raises the page and then loads it, and the
     * failure path in initData undoes that raise.
     */
    val rvlistener: CupRecyclerView.CupRecyclerViewListener by lazy {
        object : CupRecyclerView.CupRecyclerViewListener {
            override fun onRefresh() {
                initDataRefresh()
            }
            override fun onLoadMore() {
                viewModel.mealTicketPendingPage = viewModel.mealTicketPendingPage + 1
                initData()
            }
        }
    }

    /**
     * An empty reason only shows a prompt and sends nothing. Otherwise the view model cancels the
     * selected order using the reason.
     */
    override fun sendMealTicketRefuse(content: String) {
        if (TextUtils.isEmpty(content)) {
            activity!!.showPromptDialog(
                false,
                "操作提示",
                "拒绝原因不能为空",
                "知道了",
                false,
                {})
        } else {
            viewModel.cancelMealTicket(content, object : YDNetworkCallback {
                override fun <T> onNetworkResponse(response: T) {
                    this@YDMealTicketPendingFragment.dismissLoading()
                    // Reads the order stored by onItemClickRefuse. The host is notified only when
                    // the user dismisses this prompt, not when the response arrives.
                    activity!!.showPromptDialog(
                        false,
                        "取消发放",
                        "${viewModel.selectedMealTicketOrderBean!!.request_name} 申请的餐券发放已取消",
                        "知道了",
                        false,
                        {
                            mCallMealTicketPendingFragment?.let {
                                it.sendMealTicketPendingRefuse()
                            }
                        }
                    )
                }

                override fun onNetworkFailure(throwable: Throwable) {
                    this@YDMealTicketPendingFragment.dismissLoading()
                    (activity as YDMealTicketActivity).handleException(throwable)
                }

                override fun onNetworkStart() {

                }
            })
        }
    }

    /**
     * Takes no order argument because the view model already holds the one stored by
     * onItemClickConfirm.
     */
    override fun sendMealTicketConfirm() {
        viewModel.confirmMealTicket(object : YDNetworkCallback {
            override fun <T> onNetworkResponse(response: T) {
                this@YDMealTicketPendingFragment.dismissLoading()
                activity!!.showPromptDialog(
                    false,
                    "发放成功",
                    "${viewModel.selectedMealTicketOrderBean!!.request_name} 申请的餐券发放成功",
                    "知道了",
                    false,
                    {
                        mCallMealTicketPendingFragment?.let {
                            it.sendMealTicketPendingConfirm()
                        }
                    }
                )
            }

            override fun onNetworkFailure(throwable: Throwable) {
                this@YDMealTicketPendingFragment.dismissLoading()
                (activity as YDMealTicketActivity).handleException(throwable)
            }

            override fun onNetworkStart() {

            }
        })
    }

    /**
     * The selection is stored before the dialog opens, because the later callback acts on whatever
     * order is selected at that point.
     */
    override fun onItemClickRefuse(mealTicketOrderBean: YDMealTicketOrderBean) {
        viewModel.selectedMealTicketOrderBean = mealTicketOrderBean
        mealTicketRefuseDialog.show()
    }

    override fun onItemClickConfirm(mealTicketOrderBean: YDMealTicketOrderBean) {
        viewModel.selectedMealTicketOrderBean = mealTicketOrderBean
        // Builds the dialog's question from the order. The batch list must be non-null, or the !!
        // below throws.
        var mealTicketContent = "确定为${mealTicketOrderBean.request_company_name}${mealTicketOrderBean.request_company_name}发放"
        // Append each batch as "<type> <count>张", separated by "、" and closed with "?"
        for (i in 0 .. mealTicketOrderBean.extra_data.create_batch_list!!.size - 1) {
            mealTicketContent += "${mealTicketOrderBean.extra_data.create_batch_list!![i].voucher_type_name} ${mealTicketOrderBean.extra_data.create_batch_list!![i].init_count}张"
            // With two batches, index 0 gets the separator and index 1, the last, gets the closing
            // mark. An empty batch list runs no iterations and leaves only the opening text.
            if (i == mealTicketOrderBean.extra_data.create_batch_list!!.size - 1) {
                mealTicketContent += "?"
            } else {
                mealTicketContent += "、"
            }
        }
        // The text is set on each call because the dialog instance is reused across orders.
        mealTicketConfirmDialog.setMealTicketContent(mealTicketContent)
        mealTicketConfirmDialog.show()
    }

}
