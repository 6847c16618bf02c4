package com.norlatix.common.security

import android.text.TextUtils
import com.apkfuns.logutils.LogUtils
import com.norlatix.common.widget.ToastUtil

val AESKEY = "YOUR_AES_KEY"
/**
 * The key is built once and shared by encrypt and decrypt. Values saved under another key will not
 * decrypt.
 */
val key = AesUtil.generateKey(AESKEY, "aaaa")

//aes 加密
fun encrypt(input: String):String? {
    // Returns null after showing a toast when encryption fails.
    var output:String? = null
    try {
        output = AesUtil.getEnString(input, key)
    } catch (e: Exception) {
        ToastUtil.showToast("加密编码失败")
        e.printStackTrace()
        LogUtils.tag("ogami").e(e)
    }
    return output
}

//aes 解密
fun decrypt(input: String?): String? {
    // Null or empty input returns "" without decrypting.
    if (TextUtils.isEmpty(input)) return ""
    var output:String? = null
    try {
        output = AesUtil.getDeString(input, key)
    } catch (e: Exception) {
        ToastUtil.showToast("解密编码失败")
        e.printStackTrace()
    }
    return output
}

fun test() {
}
