/*
 * Dagger component that gets its bindings from ServiceComponent and is scoped per component.
 */
package com.evtevia.commonservice.component

import com.evtevia.commonservice.service.CommonWebSocketService
import com.quaroren.base.injection.component.ServiceComponent
import com.quaroren.base.injection.scope.PerComponentScope

import dagger.Component

@PerComponentScope
@Component(dependencies = [ServiceComponent::class])
interface SgccServiceComponent {
    /**
     * Fills the service's injected members, so it must run before the service uses them.
     */
    fun inject(service: CommonWebSocketService)
}
