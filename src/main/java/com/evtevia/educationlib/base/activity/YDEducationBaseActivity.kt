/*
 * Base screen that sets a common layout, keeps the display on, and stays subscribed to EventBus
 * from onCreate until onDestroy. When a NetworkErrorEvent with one of the listed codes arrives, it
 * switches to the main thread and hides loading. It then finishes every activity held by
 * AppManager and, in one package only, routes to the login screen.
 */
package com.evtevia.educationlib.base.activity

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager

import com.norlatix.common.async.runOnMain
import com.evtevia.educationlib.R
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.helper.extended.startActivityByARouter
import com.quaroren.base.helper.extended.dismissLoading
import com.quaroren.base.helper.manger.AppManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * desc   :基类activity
 */
abstract class YDEducationBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_education_base)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun handleMessageNetworkErrorEvent(event: NetworkErrorEvent) {
        runOnMain {
            if (event.code == -10009 || event.code == 2 || event.code == 11007 || event.code == 11009 || event.code == 10035
                || event.code == 10001 || event.code == 10002
            ) {
                dismissLoading()
                // The loop ends only if finishActivity removes that last element from
                // activityStack, since each pass takes whatever is on top.
                while (AppManager.instance.activityStack.size > 0) {
                    AppManager.instance.finishActivity(AppManager.instance.activityStack.lastElement() as Activity)
                }
                // In any other package, no login screen is opened after the stack is emptied.
                if (packageName == "com.silurian.exame") {
                    startActivityByARouter("/education/YDEducationLoginActivity")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        System.gc()
        EventBus.getDefault().unregister(this)
    }

}
