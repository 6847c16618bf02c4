package com.quaroren.base.helper.extended

/**
 * 捕获异常后的处理
 */
fun logException(t: Throwable?) {
}
