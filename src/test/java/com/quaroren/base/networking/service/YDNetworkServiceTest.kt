/*
 * Sends GET_SERVER_TIME through YDNetworkService instances to the gateway that
 * GatewayStandIn.start(0) sets up, and reads each outcome from a Told callback, waiting with
 * until.
 */
package com.quaroren.base.networking.service

import com.evtevia.quaroren.AppHost
import com.norlatix.common.LwyContext
import com.norlatix.common.save.initSave
import com.quaroren.base.constant.GET_SERVER_TIME
import com.quaroren.base.cronet.Told
import com.quaroren.base.exception.ApiException
import com.quaroren.base.network.HttpBaseUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.gateway.GatewayStandIn

class YDNetworkServiceTest : AppHost() {
    @After
    fun stop() = GatewayStandIn.stop()

    /** Job (a signed post through YDNetworkService): a URL instance posts to its own URL; a body that cannot be built is told as a failure. */
    @Test
    fun eachUrlInstancePostsToItsUrlAndABodyThatCannotBeBuiltFails() {
        LwyContext.init(app)
        initSave()
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        trustGateway()
        fun post(url: String): Any? {
            val told = Told()
            YDNetworkService.getURLInstance(url).postHandleResult<Map<String, Any>>(GET_SERVER_TIME, mapOf(), told)
            // A URL instance's callback is told twice and the outcome is the second call, so the
            // test waits for both.
            until("the answer of $url") { told.calls.size == 2 }
            return told.calls[1]
        }
        // A path the gateway does not serve gives an ApiException carrying HTTP status 404.
        assertEquals(404, (post("https://${HttpBaseUrl.MID_URL}/nowhere/") as ApiException).code)
        assertTrue((post(HttpBaseUrl.BASE_URL) as Map<*, *>).containsKey("server_time"))

        val told = Told()
        // JSON cannot hold NaN, so building the body fails, and the callback's only call is an
        // IllegalArgumentException.
        YDNetworkService.getInstance().postHandleListResult<Any>(GET_SERVER_TIME, mapOf("distance" to Double.NaN), told)
        until("the failure") { told.calls.isNotEmpty() }
        assertTrue(told.calls.single() is IllegalArgumentException)
    }
}
