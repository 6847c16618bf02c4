/*
 * Mutable holder that pairs two strings with one NoticeBean notice.
 */
package com.evtevia.commonservice.data

data class WebSocketData(
        var web_socket:String,
        var wechat_public_code:String,
        var notice:NoticeBean
)
