/*
 * Supplies the application instance given at construction as a singleton binding for AppComponent.
 */
package com.quaroren.base.injection.module

import com.quaroren.base.android.BaseApplication
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val context: BaseApplication) {
    @Provides
    @Singleton
    fun provideApplication(): BaseApplication = context
}
