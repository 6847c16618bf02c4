/*
 * Holds one batch of an order: voucher type name and initial count, which is -1 until set.
 */
package com.evtevia.master.mealticket.bean

public class YDMealTicketBean {
     var voucher_type_name : String = ""
    var init_count : Int = -1
}
