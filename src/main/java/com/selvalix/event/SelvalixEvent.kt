/*
 * Carries a result code with an optional message and bitmap, set through constructor overloads.
 * Reading a lateinit field that the chosen constructor left unset throws.
 */
package com.selvalix.event

import android.graphics.Bitmap

class SelvalixEvent{
    var code: Int = 0
    lateinit var msg: String
    lateinit var bitmap: Bitmap

    constructor()

    constructor(code: Int) {
        this.code = code
    }

    constructor(code: Int, msg: String) {
        this.code = code
        this.msg = msg
    }

    constructor(code: Int, bitmap: Bitmap) {
        this.code = code
        this.bitmap = bitmap
    }

    constructor(code: Int, bitmap: Bitmap, msg: String) {
        this.code = code
        this.bitmap = bitmap
        this.msg = msg
    }

    companion object {
        /**
         * Code values are 0, 1 and 2. Failure and Error can only be changed inside the class.
         */
        val SelvalixSuccess = 0
        var SelvalixFailure = 1
            private set
        var SelvalixError = 2
            private set
    }
}
