/*
 * Carries an integer code plus a card string set only by the two-argument constructor; reading
 * card otherwise throws.
 */
package com.quaroren.base.event

class YDCardEvent {
    /**
     * Defaults to 0, the same value as YDCardSuccess.
     */
    var code: Int = 0
    lateinit var card: String

    constructor() {

    }

    constructor(code: Int) {
        this.code = code
    }

    constructor(code: Int, card: String) {
        this.code = code
        this.card = card
    }

    companion object {
        val YDCardSuccess = 0
        val YDCardFailure = 1
        val YDCardError = 2
    }
}
