/*
 * Both helpers start coroutines in GlobalScope on the shared pool dispatcher. They are tied to no
 * lifecycle and stop early only when the returned Job or Deferred is cancelled.
 */
package com.quaroren.base.helper.extended

import com.norlatix.common.async.ThreadUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Coroutine dispatcher over the app's common thread pool.
 */
val threadPool: CoroutineDispatcher = ThreadUtils.getThreadPool().asCoroutineDispatcher()

/**
 * Runs job on the thread pool after delayTime ms (not on the UI thread).
 */
fun taskLaunch(delayTime: Long, job: () -> Unit): Job = GlobalScope.launch(threadPool) {
    delay(delayTime)
    job()
}

/**
 * Runs job on the thread pool after delayTime ms (not on the UI thread).
 */
fun taskAsync(delayTime: Long = 0, job: () -> Unit): Deferred<Unit> = GlobalScope.async(threadPool) {
    delay(delayTime)
    job()
}
