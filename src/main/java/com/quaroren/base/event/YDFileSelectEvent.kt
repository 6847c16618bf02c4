package com.quaroren.base.event

import android.net.Uri

class YDFileSelectEvent {
    var code: Int = 0
    /**
     * Set only by the two-argument constructor; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fileUri: Uri

    constructor() {

    }

    constructor(code: Int) {
        this.code = code
    }

    constructor(code: Int, fileUri: Uri) {
        this.code = code
        this.fileUri = fileUri
    }

    companion object {
        val YDFileSelectSuccess = 0
        val YDFileSelectFail = -1
    }
}
