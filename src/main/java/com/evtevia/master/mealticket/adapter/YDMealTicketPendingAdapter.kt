/*
 * Shows pending meal-ticket orders as rows in a RecyclerView, with a refuse and a confirm button
 * on each row. onCreateViewHolder inflates a row layout, and PendingViewHolder looks up its child
 * views once. onBindViewHolder fills those views from the order at that position. It also stores
 * the order on the holder and attaches click listeners. A click goes through ClickListener, which
 * reads the holder's stored order and passes it to the OnItemClickListener set by
 * setOnItemClickListener. If no listener is set, clicks are ignored. updateData swaps in a new
 * list and rebinds every row.
 */
package com.evtevia.master.mealticket.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evtevia.master.R
import com.evtevia.master.mealticket.bean.YDMealTicketOrderBean
import com.evtevia.master.mealticket.view.YDMealTicketListView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The constructor's list is kept by reference, so later changes to it show up only after a rebind
 * such as updateData.
 */
class YDMealTicketPendingAdapter(context: Context, list: MutableList<YDMealTicketOrderBean>) : RecyclerView.Adapter<YDMealTicketPendingAdapter.PendingViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and ClickListener ignores clicks while it
     * is null.
     */
    var mListener: YDMealTicketPendingAdapter.OnItemClickListener? = null
    private var mContext: Context = context;
    var mList: MutableList<YDMealTicketOrderBean>? = list
    /**
     * Replaces the whole list reference, and notifyDataSetChanged redraws all visible rows without
     * item animations.
     */
    public fun updateData(list: MutableList<YDMealTicketOrderBean>) {
        mList = list
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingViewHolder {
        return PendingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meal_ticket_pending, parent,false))
    }

    override fun onBindViewHolder(holder: PendingViewHolder, position: Int) {
        // Throws if mList is null or position is outside the list.
        var bean = mList!![position]

        // Keeping the bound order on the holder lets a recycled row's buttons report its current
        // order, not the order shown when the holder was created.
        holder.mealTicketOrderBean = bean
        holder.mealTicketOrderId!!.text = "发放编号：" + bean.id.toString()
        holder.mealTicketApplyName!!.text = bean.request_name + "-" + bean.request_mobile
        holder.mealTicketApplyCompany!!.text = bean.request_company_name + "-" + bean.request_department_name
        holder.mealTicketApplyReason!!.text = bean.extra_data.apply_reason
        // The pattern is given without a locale or time zone, so the device defaults apply, and an
        // instance is created on every bind.
        var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // create_time is in seconds
        var date = Date(bean.create_time * 1000)
        holder.mealTicketApplyCreateTime!!.text = simpleDateFormat.format(date)
        // Each bind attaches new listeners to both buttons, and onClick tells them apart by view
        // id.
        holder.mealTicketRefuse!!.setOnClickListener(ClickListener(holder))
        holder.mealTicketConfirm!!.setOnClickListener(ClickListener(holder))

        // A recycled row first drops the previous order's batches and height. Only a non-empty
        // batch list resizes and fills the list view.
        holder.mealTicketListView!!.removeAllViews()
        holder.mealTicketListView!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        var list = bean.extra_data.create_batch_list;
        if(list != null) {
            if(list.size >0 ) {
                var layoutParams = holder.mealTicketListView!!.layoutParams
                // The value is in pixels, and each batch adds 100 to a base of 160. For example, 3
                // batches give (50*3+80)*2 = 460.
                layoutParams.height = (50 * bean.extra_data.create_batch_list!!.size + 80) * 2
                holder.mealTicketListView!!.layoutParams = layoutParams
                holder.mealTicketListView!!.addMealTicketArray(bean.extra_data.create_batch_list!!)
            }
        }
    }

    /**
     * The !! holds while mList keeps a list from the constructor or updateData, and fails if mList
     * is set to null from outside.
     */
    override fun getItemCount(): Int {
       return mList!!.size
    }
    interface OnItemClickListener {
        fun onItemClickRefuse(mealTicketOrderBean: YDMealTicketOrderBean)
        fun onItemClickConfirm(mealTicketOrderBean: YDMealTicketOrderBean)
    }
    fun setOnItemClickListener(listener: YDMealTicketPendingAdapter.OnItemClickListener) {
        this.mListener = listener

    }
    /**
     * Both buttons share one holder, and a click on any other view id does nothing.
     */
    inner class ClickListener(private val holder: PendingViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            if (mListener != null) {
                when (v.id) {
                    R.id.tv_meal_ticket_refuse -> {
                        mListener!!.onItemClickRefuse(holder.mealTicketOrderBean!!)
                    }
                    R.id.tv_meal_ticket_confirm -> {
                        mListener!!.onItemClickConfirm(holder.mealTicketOrderBean!!)
                    }
                }
            }
        }

    }
    /**
     * The view fields are filled once in init and are null if the inflated layout lacks a matching
     * id.
     */
    inner class PendingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mealTicketOrderBean : YDMealTicketOrderBean? = null
        var mealTicketOrderId : TextView? ;
        var mealTicketApplyName : TextView?;
        var mealTicketApplyCompany : TextView?;
        var mealTicketApplyReason : TextView?;
        var mealTicketApplyCreateTime : TextView?;
        var mealTicketListView : YDMealTicketListView?;
        var mealTicketRefuse : TextView?;
        var mealTicketConfirm : TextView?;
        init {
            mealTicketOrderId = itemView.findViewById(R.id.tv_meal_ticket_order_id)
            mealTicketApplyName = itemView.findViewById(R.id.tv_meal_ticket_apply_name)
            mealTicketApplyCompany = itemView.findViewById(R.id.tv_meal_ticket_apply_company)
            mealTicketApplyReason = itemView.findViewById(R.id.tv_meal_ticket_apply_reason)
            mealTicketApplyCreateTime = itemView.findViewById(R.id.tv_meal_ticket_apply_create_time)
            mealTicketListView = itemView.findViewById(R.id.view_meal_ticket_list)
            mealTicketRefuse = itemView.findViewById(R.id.tv_meal_ticket_refuse)
            mealTicketConfirm = itemView.findViewById(R.id.tv_meal_ticket_confirm)
        }
    }
}
