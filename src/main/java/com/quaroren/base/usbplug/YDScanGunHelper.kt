/*
 * Assembles key events into strings. analysisKeyEvent maps each key press to a character,
 * honouring shift, appends it to a shared buffer and schedules a flush on a Handler. The flush
 * routes the text to the listener as a scan or, for 10 characters, through the card path, then
 * empties the buffer. Build it on a Looper thread, since the Handler binds there.
 */
package com.quaroren.base.usbplug

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.InputDevice
import android.view.KeyEvent
import com.norlatix.common.nfc.MifareClassicUtils
import com.norlatix.common.save.getBySp
import com.norlatix.common.widget.ToastUtil
import com.quaroren.base.constant.PreferenceCode

class YDScanGunHelper(listener: YDOnScanSuccessListener) {

    private var mOnScanSuccessListener: YDOnScanSuccessListener? = null
    private val mStringBufferResult = StringBuffer()
    /**
     * Milliseconds of key silence after which the buffer is flushed without Enter.
     */
    private val MESSAGE_DELAY = 500L

    /**
     * True between a shift key's down and up events; selects shifted characters.
     */
    private var mCaps: Boolean = false
    private var mHandler: Handler

    private var mContext: Context? = null

    init {
        mHandler = Handler()
        mOnScanSuccessListener = listener
    }

    private val mScanningFinishedRunnable = object : Runnable {
        override fun run() {
            performScanSuccess()
        }
    }

    private fun performScanSuccess() {
        val barcode = mStringBufferResult.toString()
        // Text containing "id:" plus more, e.g. "id:1234567", goes straight to onScanSuccess even
        // at 10 characters.
        if (barcode.indexOf("id:") != -1 && barcode.length > 3) {
                mOnScanSuccessListener?.apply {
                    onScanSuccess(barcode)
            }
        } else if (barcode.length == 10) {
            performCardSuccess(barcode)
        } else{
            mOnScanSuccessListener?.apply {
                onScanSuccess(barcode)
            }
        }
        // Cleared after every dispatch; an empty buffer is still dispatched as "" through the last
        // branch.
        mStringBufferResult.setLength(0)
    }

    private fun performCardSuccess(barcode: String) {
        try {
            // Example: "0000000258" parses to 258, and its four bytes go with the WORK_ZONE sector
            // to parseBlock.
            val lbcode = java.lang.Long.parseLong(barcode)
            val sector = Integer.parseInt(getBySp(PreferenceCode.WORK_ZONE))
            val res = longToByte4L(lbcode)
            val address = MifareClassicUtils.parseBlock(sector,res)
            mOnScanSuccessListener?.apply {
                // An empty address shows a toast instead; with no listener, neither happens.
                if (!TextUtils.isEmpty(address)){
                    var id_16 = ""
                    // Two uppercase hex digits per byte, each after a space, so 258 gives " 02 01
                    // 00 00".
                    for (element in res) {//转成16进制字符串
                        val hs =  String.format("%02X", element)
                        id_16 = "$id_16 $hs"
                    }
                    onCardSuccess(barcode,address,id_16)
                }else{
                    ToastUtil.showToast("nfc 数据为空")
                }
            }
        } catch (e: Exception) {
            // Any exception, such as non-numeric text or WORK_ZONE value, falls back to reporting
            // the raw text.
            mOnScanSuccessListener?.apply {
                onScanSuccess(barcode)
            }
        }
    }

    /**
     * 分析扫描的数据
     */
    fun analysisKeyEvent(event: KeyEvent) {
        val keyCode = event.keyCode
        // 字母大小写判断
        checkLetterStatus(event)

        // Only key-down adds characters; unmapped keys such as Enter and shift add nothing.
        if (event.action == KeyEvent.ACTION_DOWN) {
            val aChar = getInputCode(event)
            if (aChar != 0.toChar()) {
                mStringBufferResult.append(aChar)
            }
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter replaces the pending delayed flush with an immediate one, so one scan
                // yields one dispatch.
                mHandler.removeCallbacks(mScanningFinishedRunnable)
                mHandler.post(mScanningFinishedRunnable)
            } else {
                // Each other key pushes the flush back by MESSAGE_DELAY.
                mHandler.removeCallbacks(mScanningFinishedRunnable)
                mHandler.postDelayed(mScanningFinishedRunnable, MESSAGE_DELAY)
            }
        }
    }

    /**
     * 检测大小写
     */
    private fun checkLetterStatus(event: KeyEvent) {
        val keyCode = event.keyCode
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            mCaps = event.action == KeyEvent.ACTION_DOWN
        }
    }

    /**
     * 根据keycode获取实际的Char值
     */
    private fun getInputCode(event: KeyEvent): Char {
        val keyCode = event.keyCode
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {// 字母
            // Offsets from KEYCODE_A, so KEYCODE_C gives 'c', or 'C' while shift is held.
            return (if (mCaps) 'A' else 'a') + (keyCode - KeyEvent.KEYCODE_A)
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {// 数字
            return ('0' + (keyCode - KeyEvent.KEYCODE_0)).toChar()
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) { // 句点
            return '.'
        } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD) { // +
            return '+'
        } else if (keyCode == KeyEvent.KEYCODE_GRAVE) { // ` ~
            return if (mCaps) '~' else '`'
        } else if (keyCode == KeyEvent.KEYCODE_MINUS) { // - _
            return if (mCaps) '_' else '-'
        } else if (keyCode == KeyEvent.KEYCODE_EQUALS) { // = +
            return if (mCaps) '+' else '='
        } else if (keyCode == KeyEvent.KEYCODE_LEFT_BRACKET) { // [
            return if (mCaps) '{' else '['
        } else if (keyCode == KeyEvent.KEYCODE_RIGHT_BRACKET) { // ]
            return if (mCaps) '}' else ']'
        } else if (keyCode == KeyEvent.KEYCODE_BACKSLASH) { // \ |
            return if (mCaps) '|' else '\\'
        } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) { // ; :
            return if (mCaps) ':' else ';'
        } else if (keyCode == KeyEvent.KEYCODE_APOSTROPHE) { // ' "
            return if (mCaps) '"' else '\''
        } else if (keyCode == KeyEvent.KEYCODE_SLASH) { // / ?
            return if (mCaps) '?' else '/'
        }
        return 0.toChar()
    }

    fun onDestroy() {
        // Later events still fill and flush the buffer but reach no listener.
        mHandler.removeCallbacks(mScanningFinishedRunnable)
        mOnScanSuccessListener = null
    }

    /**
     * 判断是否有该设备
     */
    private fun isInputDeviceExist(deviceName: String): Boolean {
        val deviceIds = InputDevice.getDeviceIds()
        for (id in deviceIds) {
            val device = InputDevice.getDevice(id)
            if (device.name == deviceName) {
                return true
            }
        }
        return false
    }

    /**
     * 判断是否是扫描枪触发的事件
     */
    fun isScanGunEvent(event: KeyEvent, deviceName: String): Boolean {
        val device = event.device
        if (device.name == deviceName) {
            return true
        }
        return false
    }

    interface YDOnScanSuccessListener {
        fun onScanSuccess(barcode: String)
        fun  onCardSuccess(barcode:String,address:String,card_id:String)
    }

    /**
     * Keeps only the low 32 bits, least significant byte first: 0x100000102 gives 02 01 00 00.
     */
    fun longToByte4L(res: Long):ByteArray{
        val targets = ByteArray(4)
        targets[0] = (res and 0xff).toByte()// 最低
        targets[1] = (res shr 8 and 0xff).toByte()// 次低
        targets[2] = (res shr 16 and 0xff).toByte()// 次高
        targets[3] = (res shr 24 and 0xff).toByte()
        return targets
    }

}
