/*
 * Guards against repeated actions with shared top-level state: doJudge ignores a card equal to the
 * last accepted one until a 3-second timer clears it, and doJob and canJob share one timestamp, so
 * either one blocks the other within the interval.
 */
package com.quaroren.base.helper.extended

var mLastJobTime = 0L
val lastCard = StringBuffer()

// 3秒后清空上一次的卡号
fun openTimer() {
    taskAsync(3000L) {
        lastCard.setLength(0)
    }
}

/**
 * 相同字符
 */
fun doJudge(card: String, job: () -> Unit) {
    if (lastCard.toString() != card) {
        lastCard.setLength(0)
        lastCard.append(card)
        openTimer()
        job.invoke()
    }
}

/**
 * 防抖
 */
fun doJob(time: Int = 1000, job: () -> Unit) {
    if (System.currentTimeMillis() - mLastJobTime > time) {
        mLastJobTime = System.currentTimeMillis()
        job.invoke()
        // Set again after the job so the interval counts from when the job finished.
        mLastJobTime = System.currentTimeMillis()
    }
}

/**
 * 是否可以做任务,这个是直接用的。
 * 就一次
 */
fun canJob(interval: Int): Boolean {
    if (System.currentTimeMillis() - mLastJobTime > interval) {
        mLastJobTime = System.currentTimeMillis()
        return true
    }
    return false
}
