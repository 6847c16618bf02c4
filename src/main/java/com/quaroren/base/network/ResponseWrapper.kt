/*
 * Server reply envelope holding a status code, a payload and a message.
 */
package com.quaroren.base.network

data class ResponseWrapper<T>(
    var code : Int,
    var data : T,
    var msg : String
)
