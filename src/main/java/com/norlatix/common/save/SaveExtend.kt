/*
 * Wraps SpUtils so that values are stored encrypted and read back decrypted, in either a user
 * store or a system store.
 */
package com.norlatix.common.save

import com.norlatix.common.LwyContext
import com.norlatix.common.security.decrypt
import com.norlatix.common.security.encrypt

fun initSave() {
    SpUtils.init(LwyContext.getAppContext())
}

fun saveBySp(key: String, content: Any?, name: String = "userInfo") {

    // Types other than these, and null, are dropped without saving. An Int 5 is stored as the
    // encrypted text "5".
    if (content is String || content is Int || content is Boolean) {
        // 加密后存入 SharedPreferences
        SpUtils.put(key, encrypt(content.toString()),name)
    }
}

fun saveBySysSp(key: String, content: Any?) {
    saveBySp(key, content, "sysInfo")
}

@JvmOverloads
fun getBySp(key: String, spType: String? = "userInfo"): String {
    // A null from decrypt becomes an empty string.
    return decrypt(SpUtils.getString(key,spType)) ?: ""
}

fun getBySysSp(key: String): String {
   return getBySp(key,"sysInfo")
}


fun clearSp(spType: String? = "userInfo") {
    SpUtils.clear(spType)
}

fun clearSpAll() {
    SpUtils.clearALL()
}
