/*
 * Pairs an integer code with an optional message, file path or bitmap; each constructor fills a
 * different subset of these, and any lateinit field left unset throws when read.
 */
package com.quaroren.base.event

import android.graphics.Bitmap

class FaceEvent {
    var code: Int = 0
    lateinit var facePath: String
    lateinit var bitmap: Bitmap
    lateinit var msg: String


    constructor() {

    }

    constructor(code: Int) {
        this.code = code
    }

    constructor(code: Int, msg: String) {
        this.code = code
        this.msg = msg
    }

    /**
     * Leaves bitmap unset, so receivers of an event built this way can read only code, facePath
     * and msg.
     */
    constructor(code: Int, facePath: String, msg: String) {
        this.code = code
        this.facePath = facePath
        this.msg = msg
    }

    /**
     * Leaves msg and facePath unset; only code and bitmap are readable.
     */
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
         * An event built without a code carries 0, which reads as faceSuccess.
         */
        val faceSuccess = 0
        val faceFailure = 1
        val faceError = 2
        val faceSuccessString = 3
        val faceSuccessBitmap = 4
    }
}
