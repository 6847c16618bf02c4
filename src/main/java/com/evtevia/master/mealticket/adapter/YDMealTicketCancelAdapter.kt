/*
 * Shows meal ticket orders in a RecyclerView, one item_meal_ticket_cancel row per order, including
 * each order's cancel_reason. mList holds the current orders: updateData swaps it and calls
 * notifyDataSetChanged, and getItemCount and onBindViewHolder both read it. CancelViewHolder finds
 * its views once when a row is inflated. onBindViewHolder refills them on every bind, turning
 * second timestamps into text and sizing the nested YDMealTicketListView from the order's batch
 * count.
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

class YDMealTicketCancelAdapter(context: Context, list: List<YDMealTicketOrderBean>): RecyclerView.Adapter<YDMealTicketCancelAdapter.CancelViewHolder>() {
    private var mContext: Context = context
    /**
     * Nullable, but the constructor and updateData both assign a non-null list, which the count
     * and bind methods unwrap with !!.
     */
    var mList: List<YDMealTicketOrderBean>? = list

    /**
     * The whole list is replaced, not merged, so the full-set notify is what makes every visible
     * row rebind against the new data.
     */
    fun updateData(list: MutableList<YDMealTicketOrderBean>) {
        this.mList = list
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CancelViewHolder {
        return CancelViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meal_ticket_cancel, parent, false))
    }

    override fun onBindViewHolder(holder: CancelViewHolder, position: Int) {
        val mealTicketBean = mList!!.get(position)
        holder.mealTicketOrderId!!.setText("发放编号：" + mealTicketBean.id.toString())
        holder.mealTicketApplyName!!.setText(mealTicketBean.request_name + "-" + mealTicketBean.request_mobile)
        holder.mealTicketApplyCompany!!.setText(mealTicketBean.request_company_name + "-" + mealTicketBean.request_department_name)
        holder.mealTicketApplyReason!!.setText(mealTicketBean.extra_data.apply_reason)
        // end_time is in seconds; multiplying by 1000L gives the milliseconds Date expects, and
        // the pattern renders in the device's default time zone.
        var time = Date(mealTicketBean.end_time * 1000L)
        var timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
        holder.mealTicketEndTime!!.setText(timeFormatter.format(time))
        holder.mealTicketCancelReason!!.setText(mealTicketBean.cancel_reason)

        time = Date(mealTicketBean.create_time * 1000L)
        timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
        holder.mealTicketApplyCreateTime!!.setText(timeFormatter.format(time))
        // A recycled row first drops the previous order's batches and height, so a null or empty
        // batch list shows none.
        holder.mealTicketListView!!.removeAllViews()
        holder.mealTicketListView!!.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (mealTicketBean.extra_data.create_batch_list != null && mealTicketBean.extra_data.create_batch_list!!.size > 0) {
            val layoutParams = holder.mealTicketListView!!.getLayoutParams()
            // A fixed pixel height that grows with batch count, for example (80 + 3 * 50) * 2 =
            // 460 for three batches.
            layoutParams.height = (80 + mealTicketBean.extra_data.create_batch_list!!.size * 50) * 2
            holder.mealTicketListView!!.setLayoutParams(layoutParams)
            holder.mealTicketListView!!.addMealTicketArray(mealTicketBean.extra_data.create_batch_list!!)
        }
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    /**
     * Views are looked up once per inflated row and reused across binds; each nullable field is
     * unwrapped with !! in onBindViewHolder.
     */
    inner class CancelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mealTicketOrderId: TextView? = itemView.findViewById<View>(R.id.tv_meal_ticket_order_id) as TextView?
        var mealTicketApplyName: TextView? = itemView.findViewById<View>(R.id.tv_meal_ticket_apply_name) as TextView?
        var mealTicketApplyCompany: TextView? = itemView.findViewById<View>(R.id.tv_meal_ticket_apply_company) as TextView?
        var mealTicketApplyReason: TextView? = itemView.findViewById<View>(R.id.tv_meal_ticket_apply_reason) as TextView?
        var mealTicketApplyCreateTime: TextView? = itemView.findViewById<View>(R.id.tv_meal_ticket_apply_create_time) as TextView?
        var mealTicketListView: YDMealTicketListView? = itemView.findViewById<View>(R.id.view_meal_ticket_list) as YDMealTicketListView?
        var mealTicketEndTime: TextView? = itemView.findViewById<View>(R.id.tv_meal_ticket_end_time) as TextView?
        var mealTicketCancelReason: TextView? = itemView.findViewById<View>(R.id.tv_meal_ticket_cancel_reason) as TextView?

    }

}
