/*
 * Tests the certificate pinning of the client from createHttpClient(true) against a local gateway
 * that is started for the test and stopped after it. First a newly generated certificate unrelated
 * to the gateway is added, and the call must fail its handshake with SSLException. Then the
 * gateway's own certificate, loaded from its PKCS12 trust store, is added, and the same call must
 * return JSON whose code is 0.
 */
package com.norlatix.common.net

import com.evtevia.quaroren.AppHost
import com.norlatix.common.LwyContext
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.network.YDHttpsUtils
import java.security.KeyStore
import javax.net.ssl.SSLException
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.annotation.Config
import standin.gateway.GatewayStandIn

/** A sandbox of its own (the key names no class): the pinned certificates are kept for the process. */
@Config(instrumentedPackages = ["devices2.gateway"])
class OKHttpExTest : AppHost() {
    @After
    fun stop() = GatewayStandIn.stop()

    @Test
    fun aPinnedClientReachesTheGatewayOnlyWithTheGatewaysCertificate() {
        LwyContext.init(app)
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        // The form fields come from createHttpParams for the action device.get_server_time with no
        // extra parameters.
        val form = FormBody.Builder().apply { YDHttpsUtils.createHttpParams("device.get_server_time", mapOf()).forEach { (k, v) -> add(k, v) } }.build()
        fun call() = LwyHttpClient.createHttpClient(true).newCall(Request.Builder().url(HttpBaseUrl.BASE_URL).post(form).build()).execute()

        addCertificate(HeldCertificate.Builder().build().certificate().encoded.inputStream())
        assertThrows(SSLException::class.java) { call() }

        val gateway = KeyStore.getInstance("PKCS12").apply { GatewayStandIn.trustStore().toFile().inputStream().use { load(it, "changeit".toCharArray()) } }
        addCertificate(gateway.getCertificate("gateway-standin").encoded.inputStream())
        assertEquals(0, JSONObject(call().body()!!.string()).getInt("code"))
    }
}
