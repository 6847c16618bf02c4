package com.quaroren.base.workmanager

import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.networking.ping.YDNetworkPing
import com.quaroren.base.networking.ping.YDNetworkPingEntity
import com.quaroren.base.networking.ping.YDNetworkPingType

/**
 * Probes the gateway host (HttpBaseUrl.MID_URL) with YDNetworkPing and reports its class; a probe
 * that could not run at all counts as no network.
 */
class UrlSwitchWork() {

    companion object {
        fun detectNetwork(): YDNetworkPingType {
            return YDNetworkPing.ping(YDNetworkPingEntity(HttpBaseUrl.MID_URL))?.pingType ?: YDNetworkPingType.ISON
        }
    }


}
