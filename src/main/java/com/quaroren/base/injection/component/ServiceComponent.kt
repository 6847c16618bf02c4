/*
 * Service graph layered on AppComponent, where ServiceModule binds the running Service and the
 * repository comes from the parent's appRepository().
 */
package com.quaroren.base.injection.component

import android.app.Service
import com.quaroren.base.helper.net.AppRepository
import com.quaroren.base.injection.module.ServiceModule
import com.quaroren.base.injection.scope.ServiceScope
import dagger.Component

@ServiceScope
@Component(dependencies = [(AppComponent::class)], modules = [(ServiceModule::class)])
interface ServiceComponent {

    fun service(): Service

    fun appRepository(): AppRepository
}
