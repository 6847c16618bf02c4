/*
 * Wraps a lifecycle provider given at construction; the binding is unscoped but always returns
 * that same instance.
 */
package com.quaroren.base.injection.module

import com.trello.rxlifecycle3.LifecycleProvider
import dagger.Module
import dagger.Provides

/**
 *@Activity,Fragment通用providers
 */
@Module
    class LifecycleProviderModule(private val lifecycleProvider: LifecycleProvider<*>) {
        @Provides fun provideLifecycleProvider() = lifecycleProvider
    }
