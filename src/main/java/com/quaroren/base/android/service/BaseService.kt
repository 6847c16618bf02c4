/*
 * Base Android service: on creation it stores itself as the context, turns on vector drawables
 * from resources, and builds its Dagger service component from the application's app component.
 * Only after that does it call the subclass's initService, so that setup can already use
 * serviceComponent.
 */
package com.quaroren.base.android.service

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.quaroren.base.android.BaseApplication
import com.quaroren.base.injection.component.DaggerServiceComponent
import com.quaroren.base.injection.component.ServiceComponent
import com.quaroren.base.injection.module.ServiceModule

abstract class BaseService : BaseSupportService() {
    protected lateinit var mContext: Context
    lateinit var serviceComponent: ServiceComponent

    override fun onCreate() {
        super.onCreate()
        mContext = this //初始化上下文对象
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        this.serviceComponent = initServiceComponent()
        //进行页面初始化
        initService()
    }

    /**
     * 请求相应接口
     */
    abstract fun initService()

    /**
     * 初始化全局注解管理类
     */
    private fun initServiceComponent(): ServiceComponent {
        // The cast requires the application to be a BaseApplication; any other application class
        // makes onCreate fail with a ClassCastException.
        return DaggerServiceComponent.builder()
            .appComponent((application as BaseApplication).appComponent)
            .serviceModule(ServiceModule(this))
            .build()
    }
}
