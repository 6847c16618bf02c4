/*
 * Keeps one process-wide stack of open activities. Each screen must push itself through
 * addActivity so that the finishing and exit methods can reach it.
 */
package com.quaroren.base.helper.manger

import android.app.Activity
import android.app.ActivityManager
import android.content.Context

import java.util.Stack

class AppManager private constructor() {
    companion object {
        val instance: AppManager by lazy { AppManager() }
    }

    val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activity.finish()
        activityStack.remove(activity)
    }

    fun currentActivity(activity: Activity): Activity {
        // Returns the most recently added activity, and throws NoSuchElementException when the
        // stack is empty.
        return activityStack.lastElement()
    }

    fun finishAllActivity() {
        activityStack.forEach { it.finish() }
        activityStack.clear()
    }

    fun exitApp(context: Context) {
        finishAllActivity()

        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).killBackgroundProcesses(context.packageName)
        // Runs only after every tracked activity has been finished, and it ends the whole process.
        System.exit(0)
    }
}
