/*
 * Holds a list of orders, which may be null, together with a total count.
 */
package com.evtevia.master.mealticket.bean

public class YDMealTicketOrderListBean {
     var work_order_list : MutableList<YDMealTicketOrderBean>? = null
     var total_count : Int = 0
}
