/*
 * Mutable holder for one notice, carried as the notice field of WebSocketData.
 */
package com.evtevia.commonservice.data

data class NoticeBean(
        var if_valid:Boolean,
        var valid_time:Int,
        var content:String,
        var create_time:Int,
        var type:Int,
        var id:String
)
