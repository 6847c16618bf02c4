/*
 * Version info: install URL, version, changelog and size, defaulting to 0.
 */
package com.quaroren.base.updata

data class YDVersionData(
        var install_url: String,
        var version: String,
        var changelog: String,
        var fsize: Long = 0
)
