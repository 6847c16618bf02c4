/*
 * A flat, mutable set of order fields used for printing, where each snake_case name matches its
 * key. The data field holds the food line items as YDFoodResultData. Integer codes default to -1,
 * money fields and finish_time to 0, and strings to empty, so a field that was never set keeps
 * these defaults.
 */
package com.quaroren.base.print.data

class YDPrintData {

    var already_pay_money: Float = 0.0f
    /**
     * This stays null until it is assigned, so callers must handle a missing item list.
     */
    var data: List<YDFoodResultData>? = null
    var finish_time: Long = 0L
    var if_predestine: Boolean = false
    var is_searched: Boolean = false
    var package_price: Float = 0.0f
    var total_price: Float = 0.0f
    var message: String = ""
    var name: String = ""
    var code: Int = -1
    var create_date: String = ""
    var extra: String = ""
    var credential_id: String = ""
    var person_type: String = ""
    var restaurant_name: String = ""
    var id: String = ""
    var realname: String = ""
    var restaurant_info: String = ""
    var order_type: Int = -1
    var order_type_name: String = ""
    var consume_order_id: String = ""
    var book_date: String = ""
    var currency_type: String = ""
    var status: Int = -1
    var cancel_reason: String = ""
    var account_id: String = ""
    var company: String = ""
    /**
     * Unlike finish_time, which defaults to 0, create_datetime defaults to -1.
     */
    var create_datetime: Long = -1L
    var is_pay: Int = -1
    var actual_name: String = ""
    var restaurant: String = ""
    var mobile: String = ""
    var package_type: Int = -1
    var credential_type: String = ""
    var people_count: Int = -1
    var pay_method: Int = -1
    var consume_json: String = ""
    var value: String = ""

}
