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
 * 主线程切换，把hanlder.post包装起来，让代码看起来更加简洁
 */
val hanlder = Handler(Looper.getMainLooper())

fun runOnMain(job: () -> Unit) {
    hanlder.post { job() }
}
/**
 * 异步任务
 */
val taskAsyncHanlder by lazy { Handler(HandlerThread("taskAsync").apply { start() }.looper) }

fun runOnTaskAsync(job: () -> Unit) {
    taskAsyncHanlder.post { job() }
}

fun ioThread(f: () -> Unit) {
    THREAD_POOL.execute { f() }
}
