/*
 * Carries an integer code and, only from the two-argument constructor, a JSONObject.
 */
package com.quaroren.base.event

import org.json.JSONObject

class YDICBCPayEvent {
    /**
     * Defaults to 0, which matches none of success, failure or cancel (1 to 3).
     */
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
        val success = 1
        val failure = 2
        val cancel = 3
    }
}
