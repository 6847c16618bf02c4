package com.quaroren.base.networking.listener

/**
 * description: 网络回调
 */
interface YDNetworkCallback {

    /**
     * 网络请求开始
     */
    fun onNetworkStart()

    /**
     * 网络请求错误
     */
    fun onNetworkFailure(throwable: Throwable)

    /**
     * 网络请求成功
     */
    fun <T> onNetworkResponse(response: T)
}
