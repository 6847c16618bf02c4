/*
 * Defines the activity-scoped Dagger graph on top of AppComponent and the activity and lifecycle
 * modules; its provision methods are all that FragmentComponent can see.
 */
package com.quaroren.base.injection.component

import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.quaroren.base.helper.net.AppRepository
import com.quaroren.base.injection.module.ActivityModule
import com.quaroren.base.injection.module.LifecycleProviderModule
import com.quaroren.base.injection.scope.ActivityScope
import dagger.Component

@ActivityScope
@Component(dependencies = [(AppComponent::class)], modules = [(ActivityModule::class), (LifecycleProviderModule::class)])
interface ActivityComponent {

    fun lifecycleProvider(): LifecycleProvider<*>

    fun activity(): RxAppCompatActivity

    /**
     * Re-exposes the singleton repository from AppComponent so dependent graphs can inject it.
     */
    fun appRepository(): AppRepository
}
