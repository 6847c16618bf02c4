/*
 * Sets up the application base on creation: it stores itself in a static holder, builds the
 * app-wide Dagger component from AppModule and HttpModule, injects itself, and then registers a
 * WeChat API handle chosen by package name. instance() and mWxApi are read statically, so they
 * hold values only after onCreate has run, and instance() throws before then.
 */
package com.quaroren.base.android

import android.app.Application
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quaroren.base.constant.Const
import com.quaroren.base.injection.component.AppComponent
import com.quaroren.base.injection.component.DaggerAppComponent
import com.quaroren.base.injection.module.AppModule
import com.quaroren.base.injection.module.HttpModule

abstract class BaseApplication : Application() {

    companion object {

        private var instance: Application? = null

        var mWxApi: IWXAPI? = null

        fun instance() = instance!!
    }

    lateinit var appComponent: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()

        // This must come before registerToWX, which passes instance to createWXAPI.
        instance = this
        initAppInjection()
        appComponent.inject(this)

        //init wx
        registerToWX()
    }

    private fun registerToWX() {
        // For any package name other than these three, mWxApi stays null.
        when (packageName) {
            "com.evtevia.wisdomhd" -> {
                mWxApi = WXAPIFactory.createWXAPI(instance, Const.WISDOMHD_WX_APP_ID, true)
                mWxApi?.registerApp(Const.WISDOMHD_WX_APP_ID)
            }
            "com.evtevia.property" -> {
                mWxApi = WXAPIFactory.createWXAPI(instance, Const.WUYE_WX_APP_ID, true)
                mWxApi?.registerApp(Const.WUYE_WX_APP_ID)
            }
            "com.evtevia.quaroren" -> {
                mWxApi = WXAPIFactory.createWXAPI(instance, Const.YEZHU_WX_APP_ID, true)
                mWxApi?.registerApp(Const.YEZHU_WX_APP_ID)
            }
        }
    }

    private fun initAppInjection() {
        appComponent = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .httpModule(HttpModule())
            .build()
    }
}
