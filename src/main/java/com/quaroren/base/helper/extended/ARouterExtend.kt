/*
 * Wraps the ARouter library for setup, parameter injection and navigation by path. Each helper
 * builds a Postcard from the path, attaches any extras, then calls navigation. The variants differ
 * in how they navigate: with no context, from a Context with an empty callback, or from an
 * Activity with a request code. ARouter has to be initialized through initArouter before any
 * navigation call. startServiceByARouter uses the same navigation to fetch a service object
 * instead of opening a screen.
 */
package com.quaroren.base.helper.extended

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Parcelable
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter

val TAG = "ARouter"

/**
 * Debug mode, logging and stack traces are switched on before init so they apply from
 * initialization onward.
 */
fun Application.initArouter() {
    ARouter.openDebug()
    ARouter.openLog()
    ARouter.printStackTrace()
    ARouter.init(this)
}

/**
 * Fills this activity's ARouter-injected fields from the extras of the intent that launched it.
 */
fun Activity.injectARouter() {
    ARouter.getInstance().inject(this)
}

fun startActivityByARouter(path: String) {
    ARouter.getInstance().build(path).navigation()
}

fun Context.startActivityByARouter(path: String) {
    // The target starts from this Context; the callback hooks are empty, so arrival, interruption
    // and lost routes go unreported.
    ARouter.getInstance().build(path).navigation(this, object : NavCallback() {
        override fun onArrival(postcard: Postcard?) {
        }

        override fun onFound(postcard: Postcard) {
        }

        override fun onInterrupt(postcard: Postcard) {
        }

        override fun onLost(postcard: Postcard) {
        }
    })
}

/**
 * Each pair is attached by runtime type: Int, String and Long become typed extras, and any other
 * value is skipped silently; ("id", 3) goes through withInt, while ("flag", true) is dropped.
 */
fun startActivityByARouter(path: String, pairs: Array<Pair<String, Any>>) {
    ARouter.getInstance()
        .build(path).apply {
            pairs.map {
                when (it.second) {
                    is Int -> withInt(it.first, it.second as Int)
                    is String -> withString(it.first, it.second as String)
                    is Long -> withLong(it.first, it.second as Long)
                    else -> Unit
                }
            }
        }
        .navigation()
}


/**
 * Example
 *
 * <pre>
 * 单个
 * startActivityByARouterWithParam(INVoiceIndexPath, Pair("city", "bj"))
 *
 * 多个
 * startActivityByARouterWithParam(INVoiceIndexPath, Pair("city", "bj"), Pair("ProductName", "pname"))
 * </pre>
 */
fun startActivityByARouterWithParam(path: String, vararg param: Pair<String, Any>) {
    // Only Int and String values are attached here, so a Long passed in is ignored, unlike the
    // array overload.
    ARouter.getInstance().build(path)
        .apply {
            for (pair in param) {
                when (pair.second) {
                    is Int -> withInt(pair.first, pair.second as Int)
                    is String -> withString(pair.first, pair.second as String)
                }
            }
        }
        .navigation()
}

fun startActivityByARouter(path: String, key: String, value: String) {
    ARouter.getInstance()
        .build(path)
        .withString(key, value)
        .navigation()
}

fun startActivityByARouter(path: String, key: String, value: Int) {
    ARouter.getInstance()
        .build(path)
        .withInt(key, value)
        .navigation()
}

fun Context.startActivityByARouter(path: String, key: String, value: ArrayList<out Parcelable>) {
    ARouter.getInstance()
        .build(path)
        .withParcelableArrayList(key, value)
        .navigation(this, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {
            }

            override fun onFound(postcard: Postcard) {
            }

            override fun onInterrupt(postcard: Postcard) {
            }

            override fun onLost(postcard: Postcard) {
            }
        })
}

/**
 * Navigating to a provider path returns its object, which is cast to OpenService and asked to open
 * serviceName; a null or other-typed result makes the cast throw.
 */
fun Context.startServiceByARouter(serviceType: String, serviceName: String = "") {
    val service = ARouter.getInstance().build(serviceType)
        .navigation(this, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {
            }

            override fun onFound(postcard: Postcard) {
            }

            override fun onInterrupt(postcard: Postcard) {
            }

            override fun onLost(postcard: Postcard) {
            }
        })
    (service as OpenService).openService(this, serviceName)
}

/**
 * Passing this activity and requestCode starts the target for a result, which comes back to this
 * activity's onActivityResult.
 */
fun Activity.startActivityByARouterForResult(
    activityPath: String,
    requestCode: Int
) {
    ARouter.getInstance()
        .build(activityPath)
        .navigation(this, requestCode)
}
