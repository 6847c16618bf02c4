/*
 * Holds shared string tags for scan results, NFC results and the home fragment.
 */
package com.quaroren.base.constant

/**
 * 全局常量统一管理
 */
object Constants {

    /**
     * eventbus
     */
    /** 扫码结果EventBus消息标签  */
    const val QR_CODE = "qr_code"
    const val NFC_CODE ="nfc_code"
    const val Fragment_HOME = "home"

}
