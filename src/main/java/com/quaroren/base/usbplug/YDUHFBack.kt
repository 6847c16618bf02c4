package com.quaroren.base.usbplug

/**
 * Receives UHF results, one method for reads and one for writes.
 */
interface YDUHFBack {
    //uhf 读取的电子编号
    fun readEPCBack(epcnum:String)
    //uhf 写入的数据是否成功
    fun writeEPCBack(isSuccess:Boolean)
}
