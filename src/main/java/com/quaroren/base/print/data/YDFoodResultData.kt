/*
 * Holds one food line item's price, count, id and name.
 */
package com.quaroren.base.print.data

class YDFoodResultData {
    var price: Float = 0.0f
    var count: Int = -1
    var id: String = ""
    var name: String = ""

}
