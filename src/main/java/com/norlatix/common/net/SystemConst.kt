/*
 * Holds one process-wide mutable flag, ALLOW_NET_PROXY, which starts as false.
 */
package com.norlatix.common.net

object SystemConst {
    var ALLOW_NET_PROXY : Boolean = false
}
