/*
 * Contract for a scan service started for a named device, delivering barcodes to an
 * OnScanListener.
 */
package com.quaroren.base.usbplug

interface YDScanInterface {
    fun initService(deviceName:String)
    fun startScan()
    fun stopScan()
    fun onDestroy()
    fun getBarCode(listener: OnScanListener)
    interface OnScanListener{
        fun getBarcode(barcode: String)
    }
}
