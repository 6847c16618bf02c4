/*
 * Three ways to build the error: wrapping a throwable copies only its message and leaves code
 * null, while the message forms set code and, optionally, data.
 */
package com.quaroren.base.exception

/**
 * An error answer of the server (or of HTTP) with its code, and the "data" the answer carried.
 */
class ApiException : Exception {
    var msg: String? = null
    var code: Int? = null
    var data: Any? = null

    constructor(e: Throwable) : super(e) {
        this.msg = e.message
    }

    constructor(msg: String?, code: Int) : super(msg) {
        this.msg = msg
        this.code = code
    }

    constructor(msg: String?, code: Int, data: Any?) : this(msg, code) {
        this.data = data
    }
}
