/*
 * Binds the Service passed at construction, scoped to ServiceScope to match ServiceComponent.
 */
package com.quaroren.base.injection.module

import android.app.Service
import com.quaroren.base.injection.scope.ServiceScope
import dagger.Module
import dagger.Provides

@Module
class ServiceModule(private val service: Service) {
    @ServiceScope
    @Provides
    fun provideService(): Service = service
}
