/*
 * Holds the education platform cookie in one lazily created shared instance, reached through
 * shareInstance.
 */
package com.evtevia.educationlib.webview.manager

class YDEducationDataManager {
    //教育平台的cookie
    var cookie : String ?= null

    private object Holder {
        val INSTANCE = YDEducationDataManager()
    }
    companion object {
        fun shareInstance() : YDEducationDataManager{
            return Holder.INSTANCE
        }
    }
}
