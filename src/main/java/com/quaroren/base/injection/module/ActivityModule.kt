/*
 * Hands the activity passed at construction to the graph; the ActivityScope on this binding must
 * match ActivityComponent's scope annotation.
 */
package com.quaroren.base.injection.module

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.quaroren.base.injection.scope.ActivityScope
import dagger.Module
import dagger.Provides

@Module
class ActivityModule(private val activity: RxAppCompatActivity) {
    @ActivityScope
    @Provides
    fun provideActivity(): RxAppCompatActivity = activity
}
