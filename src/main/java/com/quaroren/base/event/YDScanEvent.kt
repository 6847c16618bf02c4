/*
 * Carries an integer code plus a scan string set only by the two-argument constructor; reading
 * scan otherwise throws.
 */
package com.quaroren.base.event

class YDScanEvent {
    var code: Int = 0
    lateinit var scan: String

    constructor() {

    }

    constructor(code: Int) {
        this.code = code
    }

    constructor(code: Int, scan: String) {
        this.code = code
        this.scan = scan
    }

    companion object {
        val YDScanSuccess = 0
        val YDScanFailure = 1
        val YDScanError = 2
    }
}
