/*
 * Base for tests that need the app started as in production. Before each test it initializes the
 * context, preferences and ARouter and runs AppServiceImpl's openService. After each test it
 * clears the shared alert dialog's static field, so no dialog carries into the next test.
 * openShell builds WebViewActivity and idles the main looper so the work it posted while starting
 * has run.
 */
package com.evtevia.applib.cordova.activity

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.evtevia.applib.arouteserviceimpl.AppServiceImpl
import com.norlatix.common.LwyContext
import com.norlatix.common.save.initSave
import com.evtevia.quaroren.AppHost
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The app started as its Application starts it (with applib's start service), and the web shell
 * opened on top of it.
 */
abstract class ShellHost : AppHost() {

    @Before
    fun appStart() {
        LwyContext.init(app)
        initSave()
        ARouter.init(app)
        AppServiceImpl().openService(app, "")
    }

    /** The alert dialog that all screens share lives as long as the process. */
    @After
    fun processEnd() {
        ReflectionHelpers.setStaticField(Class.forName("com.quaroren.base.android.dialog.alert.AlertMessageDialogExKt"), "mDialog", null)
    }

    protected fun openShell(): WebViewActivity {
        val shell = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return shell
    }
}
