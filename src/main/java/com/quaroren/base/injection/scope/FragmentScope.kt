/*
 * Scope marker shared by FragmentComponent and DialogComponent, retained at runtime.
 */
package com.quaroren.base.injection.scope

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
