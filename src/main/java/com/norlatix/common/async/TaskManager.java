/*
 * Runs work off the main thread and hands follow-up work back to it. The executeRunnable overloads
 * build an RxJava Observable that runs on the io scheduler and delivers its events on the Android
 * main thread; executeTask feeds an AsyncTaskRequest into that path. A lazily created main-looper
 * Handler, guarded by mSync, backs the static runOnUiThread and runOnUiThreadDelayed helpers.
 */
package com.norlatix.common.async;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.apkfuns.logutils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * <pre>
 *     desc   : 任务管理
 * </pre>
 */

public class TaskManager {
    public final String LOG_TAG = TaskManager.class.getSimpleName();

    private static final Object mSync = new Object();
    private static TaskManager instance = null;
    private static Handler mUiHandler = null;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }


    /**
     * 开始一个异步任务
     */
    public AsyncTaskRequest executeTask(final AsyncTaskRequest task) {
        // Only doTaskInBackground is called and no UI command is passed, so the request is
        // returned at once, before its background work has run.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                task.doTaskInBackground();
            }
        };
        executeRunnable(run);
        return task;

    }


    public void executeRunnable(Runnable backgroundCommand) {
        executeRunnable(backgroundCommand, null);
    }

    public void executeRunnable(final Runnable backgroundCommand, final Runnable uiCommand) {
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (backgroundCommand != null) {
                    backgroundCommand.run();
                }
                // The emitted string only triggers onNext, so uiCommand runs on the main thread
                // after backgroundCommand returns; if backgroundCommand throws, the exception
                // reaches onError instead and uiCommand does not run.
                emitter.onNext("success");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (uiCommand != null) {
                            uiCommand.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * The caller supplies both ends: its subscribe code runs on an io thread and its observer
     * receives every event on the main thread.
     */
    public void executeRunnable(ObservableOnSubscribe<?> backgroundCommand, Observer observer) {
        Observable.create(backgroundCommand)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 在UI线程中运行
     */
    public final void runOnUiThread(final Activity activity, final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Without an activity the runnable is dropped after a warning.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            LogUtils.tag(LOG_TAG).w("runOnUiThread error");
        }
    }


    /**
     * 在主线程执行一个runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        // The runnable is queued on the main looper even when called from the main thread, so it
        // never runs inline.
        getUiHandler().post(runnable);
    }

    /**
     * 延迟一定时间之后在主线程执行runnable
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayInMs) {
        getUiHandler().postDelayed(runnable, delayInMs);
    }


    /**
     * 得到UI线程的Handler
     */
    public static Handler getUiHandler() {
        // The lock makes the first Handler creation happen once when several threads ask at the
        // same time.
        synchronized (mSync) {
            if (mUiHandler == null) {
                mUiHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mUiHandler;
    }
}
