/*
 * Registers each activity with AppManager on create, and on destroy removes it and dismisses the
 * no-network view. On every resume it calls checkProxyClose, and when that returns true it asks
 * AppManager to exit the app. Errors passed to toastFailure go on to dispatchFailure.
 */
package com.quaroren.base.android.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.quaroren.base.android.view.dismissUnNetView
import com.quaroren.base.helper.extended.checkProxyClose
import com.quaroren.base.helper.extended.dispatchFailure
import com.quaroren.base.helper.manger.AppManager

abstract class BaseSupportActivity :
    RxAppCompatActivity() {

    protected lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.instance.addActivity(this)
        mContext = this
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissUnNetView()
        AppManager.instance.finishActivity(this)
    }

    override fun onResume() {
        super.onResume()
        if (checkProxyClose()) AppManager.instance.exitApp(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return super.dispatchTouchEvent(event)
    }

    fun toastFailure(error: Throwable) {
        dispatchFailure(error)
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // A back press that arrives while the activity is already finishing is dropped, so the
        // super call is skipped only in that case.
        if (!isFinishing) super.onBackPressed()
    }

}
