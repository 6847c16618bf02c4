package com.quaroren.base.injection.scope

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 自定义一个特定的Scope,该scope只限定在Service
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceScope
