/*
 * Holds one order with the fields the adapter shows, with times in seconds. extra_data starts as
 * an empty extra bean, so it is never initially null.
 */
package com.evtevia.master.mealticket.bean

public class YDMealTicketOrderBean {

     var id : Long = 0
     var create_time : Long = 0
     var end_time : Long = 0
     var request_mobile : String = ""
    var request_name : String = ""
     var request_company_name: String = ""
     var request_department_name: String  = ""
     var cancel_reason : String = ""
     var extra_data : YDMealTicketExtraBean = YDMealTicketExtraBean()
}
