/*
 * Callback pair: one method supplies a result string, the other receives one.
 */
package com.quaroren.base.print.util

interface YDPrinterCallback {

    fun getResult(): String

    fun onReturnString(result: String)
}
