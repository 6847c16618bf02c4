package com.quaroren.base.cronet

import com.evtevia.quaroren.AppHost
import com.norlatix.common.LwyContext
import com.quaroren.base.huawei.provider.YDHuaweiProviderManager
import org.chromium.net.CronetException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class YDCronetTest : AppHost() {
    /** Job (POST through Cronet): the host has no Cronet engine, so both managers fail to build one before any request. */
    @Test
    fun noCronetEngineRunsOnTheHost() {
        LwyContext.init(app)
        val told = Told()
        assertThrows(RuntimeException::class.java) { YDCronetManager(app) }.also { assertTrue(it.message!!.contains("Cronet providers are disabled")) }
        assertThrows(RuntimeException::class.java) { YDHuaweiProviderManager(app).postProviderNetwork<Any>(ByteArray(0), told) }
        assertEquals(listOf<Any>(), told.calls)
    }

    @Test
    fun theCallbackDeliversTheWholeBodyOnceAfterTheLastRead() {
        val told = Told()
        val body = """{"code":0,"msg":"","data":{"name":"一号食堂"}}"""
        CronetDriver(body.toByteArray(), chunk = 5).apply { callback = YDCronetCallback(told) }.run()
        assertEquals(listOf("start", body), told.calls)
    }

    @Test
    fun aFailureReachesTheCallbackAsItsCauseOrItself() {
        val told = Told()
        val cause = java.net.ConnectException("refused")
        YDCronetCallback(told).onFailed(null, null, object : CronetException("net::ERR_CONNECTION_REFUSED", cause) {})
        val bare = object : CronetException("net::ERR_QUIC_PROTOCOL_ERROR", null) {}
        YDCronetCallback(told).onFailed(null, null, bare)
        assertSame(cause, told.calls[0])
        assertSame(bare, told.calls[1])
    }
}
