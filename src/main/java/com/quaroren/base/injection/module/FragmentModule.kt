/*
 * Binds the fragment given at construction and values read from it, each cached once per
 * FragmentScope component.
 */
package com.quaroren.base.injection.module

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.quaroren.base.injection.scope.FragmentScope
import dagger.Module
import dagger.Provides

@Module
class FragmentModule(private val fragment: Fragment) {

    @FragmentScope
    @Provides  fun provideActivity(): FragmentActivity? = fragment.activity

    @FragmentScope
    @Provides  fun provideFragment(): Fragment  = fragment

    /**
     * Throws when the fragment has no context, so the component must be built after attach.
     */
    @FragmentScope
    @Provides  fun provideContext(): Context = fragment.context!!

    @FragmentScope
    @Provides  fun provideFragmentManager(): FragmentManager  = fragment.childFragmentManager


}
