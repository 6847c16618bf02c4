/*
 * Sends a POST through YDCronetManager to GatewayStandIn and follows what the Told callback hears.
 * The body comes from getCronetRequestBody, built from a parameter map and a method name. The test
 * waits for the start and the gateway's JSON answer, then stops the gateway, posts again and waits
 * for the failure.
 */
package com.quaroren.base.cronet

import com.evtevia.quaroren.AppHost
import com.norlatix.common.LwyContext
import com.norlatix.common.save.initSave
import com.quaroren.base.helper.extended.sgcc.getCronetRequestBody
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.networking.listener.YDNetworkCallback
import java.net.ConnectException
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.gateway.GatewayStandIn

class YDCronetTest : AppHost() {
    /** Job (POST through Cronet): the signed body goes to the gateway, whose answer reaches the callback; with the gateway stopped, the failure does. */
    @Test
    fun postsTheBodyToTheGatewayAndHandsOnItsAnswer() {
        LwyContext.init(app)
        initSave()
        // MID_URL is set to what start(0) returns before the manager is made or any request is
        // sent.
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        trustGateway()
        val told = Told()
        val manager = YDCronetManager(app)
        // The body is a lambda, so each post gets a freshly built body.
        val body = { getCronetRequestBody(mapOf("device_id" to "device-0002"), "device.get_sound_status") }
        manager.postCronetNetwork<Any>(body(), told)
        // Callbacks arrive asynchronously, so the test waits until the expected number of entries
        // has been recorded.
        until("the gateway's answer") { told.calls.size == 2 }
        assertEquals(listOf("start", """{"code":0,"msg":"","data":{"sound_status":"OFF"}}"""), told.calls)
        GatewayStandIn.stop()
        manager.postCronetNetwork<Any>(body(), told)
        until("the failure") { told.calls.size == 3 }
        // The third entry must be the exception itself, so the failing post records no second
        // "start" before the failure.
        assertTrue(told.calls[2] is ConnectException)
    }
}

/** What the app's YDNetworkCallback was told, in order. */
class Told : YDNetworkCallback {
    /**
     * A CopyOnWriteArrayList lets the callback append while the test thread reads the list.
     */
    val calls = CopyOnWriteArrayList<Any?>()
    override fun onNetworkStart() { calls += "start" }
    override fun onNetworkFailure(throwable: Throwable) { calls += throwable }
    override fun <T> onNetworkResponse(response: T) { calls += response }
}
