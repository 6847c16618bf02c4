package com.quaroren.base.weixin

/**
 * WeChat's answer (a BaseResp / SendAuth.Resp) as WXEntryActivity posts it on the EventBus;
 * Gson copies the response's fields in, and WXApiManager hands it to the page as JSON.
 */
class WXEvent {
    var errCode: Int = 0
    var errStr: String? = null
    var transaction: String? = null
    var openId: String? = null
    var code: String? = null
    var state: String? = null
    var lang: String? = null
    var country: String? = null
}
