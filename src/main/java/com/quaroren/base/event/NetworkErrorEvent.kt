package com.quaroren.base.event

/**
 * Posted on the EventBus when the gateway answers with an error code.
 */
class NetworkErrorEvent(var code: Int, var msg: String)
