package com.quaroren.base.workmanager

import com.quaroren.base.networking.ping.YDNetworkPingType

/**
 * Always reports GOOD; no probe is run, so callers never see another value.
 */
class UrlSwitchWork() {

    companion object {
        fun detectNetwork(): YDNetworkPingType {
            return YDNetworkPingType.GOOD
        }
    }


}
