/*
 * Carries an integer code and, from the two-argument constructor only, a JSONObject; other
 * constructors leave jsonObject unset, so reading it throws.
 */
package com.quaroren.base.event

import org.json.JSONObject

class CommandEvent {
    lateinit var jsonObject: JSONObject
    var code: Int = 0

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
        val COMMANDBUS = 1
    }
}
