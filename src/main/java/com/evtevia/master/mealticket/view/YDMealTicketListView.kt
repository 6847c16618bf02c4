/*
 * A vertical list of plain text rows, rebuilt from scratch on each addMealTicketArray call.
 */
package com.evtevia.master.mealticket.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.evtevia.master.mealticket.bean.YDMealTicketBean

/**
 * The voucher batches of one order, one row "<voucher_type_name> <init_count>张" each; the adapters
 * size it to (80 + 50 * n) * 2 px, so each row is 50 * 2 px high.
 */
class YDMealTicketListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun addMealTicketArray(list: MutableList<YDMealTicketBean>) {
        // A recycled row may hold another order's batches.
        removeAllViews()
        // An empty list leaves no rows at all.
        for (bean in list) {
            addView(TextView(context).apply {
                // For example, voucher_type_name 午餐 and init_count 3 give the row 午餐 3张.
                text = "${bean.voucher_type_name} ${bean.init_count}张"
                gravity = Gravity.CENTER_VERTICAL
            }, LayoutParams(LayoutParams.MATCH_PARENT, 50 * 2))
        }
    }
}
