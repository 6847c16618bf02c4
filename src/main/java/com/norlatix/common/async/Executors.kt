/*
 * Helpers that run a lambda on the main thread, on one lazily started background HandlerThread
 * that runs posted jobs one at a time in order, or on the shared ThreadUtils pool.
 */
package com.norlatix.common.async

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

import java.util.concurrent.Executors

/**
 * 线程管理类
 */
private val IO_EXECUTOR = Executors.newFixedThreadPool(5)
private val THREAD_POOL=ThreadUtils.getThreadPool()




/**
 * 主线程切换，把mainHandler.post包装起来，让代码看起来更加简洁
 */
val mainHandler = Handler(Looper.getMainLooper())

fun runOnMain(job: () -> Unit) {
    mainHandler.post { job() }
}
/**
 * 异步任务
 */
val taskAsyncHandler by lazy { Handler(HandlerThread("taskAsync").apply { start() }.looper) }

fun runOnTaskAsync(job: () -> Unit) {
    taskAsyncHandler.post { job() }
}

fun ioThread(f: () -> Unit) {
    THREAD_POOL.execute { f() }
}
