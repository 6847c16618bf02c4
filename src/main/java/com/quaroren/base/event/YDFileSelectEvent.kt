package com.quaroren.base.event

import android.net.Uri

class YDFileSelectEvent {
    var code: Int = 0
    /**
     * Set only by the two-argument constructor; null otherwise, or when the picker returned none.
     */
    var fileUri: Uri? = null

    constructor() {

    }

    constructor(code: Int) {
        this.code = code
    }

    constructor(code: Int, fileUri: Uri?) {
        this.code = code
        this.fileUri = fileUri
    }

    companion object {
        val YDFileSelectSuccess = 0
        val YDFileSelectFail = -1
    }
}
