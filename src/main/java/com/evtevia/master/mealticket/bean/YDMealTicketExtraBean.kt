/*
 * Holds an order's extra data: the reason given and an optional batch list, which is null when
 * absent.
 */
package com.evtevia.master.mealticket.bean

public class YDMealTicketExtraBean {
    var create_batch_list :MutableList<YDMealTicketBean>? = null
    var apply_reason : String = ""
}
