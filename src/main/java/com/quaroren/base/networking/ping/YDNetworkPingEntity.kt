package com.quaroren.base.networking.ping

/**
 * One ping run: what to ping (host, count, time limit in s) and what came back.
 */
class YDNetworkPingEntity(
    var pingIp: String,
    var pingCount: Int = 3,
    var pingWtime: Int = 5
) {
    var resultBuffer: StringBuffer? = StringBuffer()
    var pingTime: String? = null
    var result: Boolean = false
    var pingType: YDNetworkPingType? = null
}
