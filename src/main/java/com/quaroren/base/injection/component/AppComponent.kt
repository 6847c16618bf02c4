/*
 * Root singleton graph built from AppModule and HttpModule; dependent components can reach only
 * the application and the repository exposed here.
 */
package com.quaroren.base.injection.component

import com.quaroren.base.android.BaseApplication
import com.quaroren.base.helper.net.AppRepository
import com.quaroren.base.injection.module.AppModule
import com.quaroren.base.injection.module.HttpModule
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [(AppModule::class), (HttpModule::class)])
interface AppComponent {

    fun application(): BaseApplication

    fun inject(app: BaseApplication)

    fun appRepository(): AppRepository
}
