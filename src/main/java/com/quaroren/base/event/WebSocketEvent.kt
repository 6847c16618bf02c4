/*
 * Carries an integer code and, only via the two-argument constructor, a JSONObject; otherwise
 * jsonObject stays unset and reading it throws.
 */
package com.quaroren.base.event

import org.json.JSONObject

class WebSocketEvent {
    var code: Int = 0
    lateinit var jsonObject: JSONObject

    constructor() {

    }

    constructor(code: Int) {
        this.code = code
    }

    constructor(code: Int, jsonObject: JSONObject) {
        this.code = code
        this.jsonObject = jsonObject
    }

    companion object {
        val CLOSEWEBSOCKET = 0
        val SENDMSGTOWEB = 1
    }
}
