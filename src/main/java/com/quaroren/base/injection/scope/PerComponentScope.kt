/*
 * Generic scope annotation, kept at runtime and included in generated documentation, like
 * ActivityScope.
 */
package com.quaroren.base.injection.scope

import java.lang.annotation.Documented
import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Documented
@Retention(AnnotationRetention.RUNTIME)
annotation class PerComponentScope
