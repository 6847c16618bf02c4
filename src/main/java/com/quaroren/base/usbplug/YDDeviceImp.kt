/*
 * Contract for a device offering scanning plus UHF open, read, write and search, with results sent
 * to callbacks registered by the two setters.
 */
package com.quaroren.base.usbplug

import com.quaroren.base.callback.YDBooleanCallback

interface YDDeviceImp {
    fun setResultBack(resultBack : YDScanInterface.OnScanListener)
    fun setUHFBack(uhfBack: YDUHFBack)
    fun openUHF() : Boolean
    fun closeUHF()
    fun takeScanning()
    fun stopScan()
    fun writeUHF(block_value : String)
    fun readUHF()
    fun stopUHF()
    fun readCard():String
    fun searchUHF(isCanRead : YDBooleanCallback)
}
