/*
 * Carries only an integer code; the no-argument constructor leaves it 0, equal to
 * YDEducationCloseShow.
 */
package com.quaroren.base.event

class YDEducationCloseEvent {
    var code: Int = 0

    constructor() {

    }

    constructor(code: Int) {
        this.code = code
    }

    companion object {
        val YDEducationCloseShow = 0
        val YDEducationCloseHide = 1
    }
}
