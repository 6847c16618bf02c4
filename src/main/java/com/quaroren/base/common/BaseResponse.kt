package com.quaroren.base.common

/**
 * The gateway's envelope: success == 0 means the request succeeded.
 */
class BaseResponse(var success: Int = 0, var message: String? = null, var data: Any? = null)
