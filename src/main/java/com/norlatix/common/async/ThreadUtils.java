/*
 * Wraps one shared ThreadPoolExecutor for running and cancelling background tasks. Static fields
 * build the pool at class load, with a bounded queue and a factory that numbers its threads;
 * execute submits work and cancel stops a FutureTask.
 */
package com.norlatix.common.async;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 *     desc   : 线程
 * </pre>
 */

public class ThreadUtils {
    private ThreadUtils() {
    }

//1.当线程数小于核心线程数时，即使有线程空闲，线程池也会优先创建新线程处理
//2.当线程数超过核心线程数时，任务将被放入阻塞队列中排队等待执行
//3.当线程池中处理的任务数量超过最大线程数时，线程池拒绝该任务
//4.当线程数超过核心线程数时，如果某线程空闲时间超过 存活时间 ，那么将被停止
    /*核心线程数*/
    private static int CORE_POOL_SIZE = 5;
    /*最大线程数*/
    private static int MAX_POOL_SIZE = 100;
    /*存活时间*/
    private static int KEEP_ALIVE_TIME = 10 * 1000;
    /*阻塞队列,当核心线程数达到最大时，新任务会放在队列中排队等待执行*/
    private static BlockingQueue workQueue = new ArrayBlockingQueue<Runnable>(10);
    /*线程池生产工厂*/
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger integer = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named "myThreadPool thread:0", ":1" and so on, in creation order.
            return new Thread(runnable, "myThreadPool thread:" + integer.getAndIncrement());
        }
    };
    /*线程池*/
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, threadFactory);

    public static ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    /**
     * 执行任务
     */
    public static void execute(Runnable runnable) {
        // With 5 core threads busy, tasks 6 to 15 wait in the 10-slot queue; task 16 starts a
        // sixth thread, up to 100 threads, so at most 110 tasks are held at once.
        threadPool.execute(runnable);
    }

    /**
     * Keep the FutureTask to read its result later or to pass it to cancel.
     */
    public static void execute(FutureTask futureTask) {
        threadPool.execute(futureTask);
    }

    /**
     * 取消任务
     */
    public static void cancel(FutureTask futureTask) {
        // Passing true interrupts the worker thread if the task is running; a task still queued
        // will not run.
        futureTask.cancel(true);
    }
}
