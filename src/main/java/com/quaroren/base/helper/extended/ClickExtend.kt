/*
 * Debounces clicks with one shared timestamp: canClick accepts a click only if more than interval
 * ms (600 by default) have passed, and records the time of that click.
 */
package com.quaroren.base.helper.extended

/**
 * 防止重复点击
 *
 */

fun singleClick(job: () -> Unit) {
    if (canClick()) {
        job()
        mLastClickTime = System.currentTimeMillis()
    }

}

var mLastClickTime: Long = 0

fun canClick(interval: Int = 600): Boolean {

    if (System.currentTimeMillis() - mLastClickTime > interval) {
        mLastClickTime = System.currentTimeMillis()
        return true
    }

    return false
}
