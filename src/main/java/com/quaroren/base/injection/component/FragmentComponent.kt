/*
 * Fragment graph layered on ActivityComponent, where FragmentModule supplies the fragment and the
 * parent supplies everything else exposed here.
 */
package com.quaroren.base.injection.component

import androidx.fragment.app.Fragment
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.quaroren.base.helper.net.AppRepository
import com.quaroren.base.injection.module.FragmentModule
import com.quaroren.base.injection.scope.FragmentScope
import dagger.Component

@FragmentScope
@Component(dependencies = [(ActivityComponent::class)], modules = [(FragmentModule::class)])
interface FragmentComponent {

    fun fragment(): Fragment

    /**
     * Comes from ActivityComponent, not from FragmentModule's nullable FragmentActivity binding.
     */
    fun activity(): RxAppCompatActivity

    fun appRepository(): AppRepository
}
