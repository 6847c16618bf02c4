/*
 * Implementers are told when a request starts, succeeds or fails, and a failure carries the thrown
 * error.
 */
package com.evtevia.applib.bus.viewmodel

//定义网络请求回调接口
interface YDBuslineCallback{
    //请求状态回调
    fun onNetworkStart()
    fun onNetworkSuccess()
    fun onNetworkFailure(throwable: Throwable)
}
