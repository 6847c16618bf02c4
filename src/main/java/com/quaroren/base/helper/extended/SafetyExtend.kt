/*
 * Returns true when an HTTP proxy is set, unless SystemConst.ALLOW_NET_PROXY permits proxies, in
 * which case it always returns false.
 */
package com.quaroren.base.helper.extended

import android.content.Context
import android.net.Proxy
import android.os.Build
import android.text.TextUtils

import com.norlatix.common.net.SystemConst

fun Context.checkProxyClose(): Boolean {
    if(SystemConst.ALLOW_NET_PROXY){
        return false
    }
    var proxyHost: String? = null
    var proxyPort: Int = -1

    // From ICE_CREAM_SANDWICH on, the proxy is read from the http.proxyHost and http.proxyPort
    // system properties; older versions ask the Proxy class.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        proxyHost = System.getProperty("http.proxyHost")
        if (proxyHost == null) {
            proxyHost = null
        }

        val proxyPortString = System.getProperty("http.proxyPort")
        // A missing port gives -1, and a non-numeric port makes parseInt throw.
        proxyPort = if (proxyPortString == null) -1 else Integer.parseInt(proxyPortString)
    } else {
        proxyHost = Proxy.getHost(this)
        proxyPort = Proxy.getPort(this)
    }

    // True only with a non-empty host and a port, e.g. a host set with port 8888; a host with no
    // port gives false.
    return !TextUtils.isEmpty(proxyHost) && proxyPort != -1
}
