/*
 * Router-side implementation of OpenService that maps a route name to the service it starts, here
 * only the common WebSocket service.
 */
package com.evtevia.commonservice.arouterserviceimpl

import android.content.Context
import android.content.Intent

import com.evtevia.commonservice.service.CommonWebSocketService
import com.quaroren.base.helper.extended.OpenService

class OpenServiceImpl : OpenService {

    override fun openService(context: Context, serviceName: String) {
        // Only this exact route string starts a service. Any other name falls through and is
        // ignored.
        when(serviceName){
            "/commonservice/WebSocketService" -> context.startService(Intent(context, CommonWebSocketService::class.java))
        }
    }

    /**
     * Nothing is prepared here; openService works without it.
     */
    override fun init(context: Context) {
    }
}
