/*
 * Declares a Dagger component in PerComponentScope that depends on ActivityComponent and exposes
 * no provisions.
 */
package com.evtevia.master.di.component

import com.quaroren.base.injection.component.ActivityComponent
import com.quaroren.base.injection.scope.PerComponentScope

import dagger.Component

@PerComponentScope
@Component(dependencies = [ActivityComponent::class])
interface SgccUIComponent{

}
