/*
 * These are the grades YDNetworkPing gives; ISON marks a nonzero ping exit.
 */
package com.quaroren.base.networking.ping

/**
 * description: 检测网络检测情况：网络较好、网络较差、不可用
 */
enum class YDNetworkPingType {
    GOOD,
    WEAK,
    POOR,
    ISON
}
