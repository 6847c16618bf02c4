/*
 * Singleton holding display messages for connection, HTTP, fastjson parsing and domain-resolution
 * failures, plus an exception-analysis entry point.
 */
package com.quaroren.base.exception

object ExceptionFactory {

    val ConnectException_MSG = "连接失败"

    val HttpException_MSG = "网络错误"

    val JSONException_MSG = "fastjeson解析失败"

    val UnknownHostException_MSG = "无法解析该域名"

    fun analysisException(e: Throwable) {
        ApiException(e)
    }

}
