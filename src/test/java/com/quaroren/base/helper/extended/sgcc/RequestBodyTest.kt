/*
 * Checks the form body that getRequestBody builds. It carries the action, the arguments as Base64
 * JSON, a timestamp from YDServerTime, a 32-hex-digit nonce and a signature. The test recomputes
 * the signature as the MD5 of data, timestamp, Keys.HTTP_KEY and nonce, joined in that order.
 */
package com.quaroren.base.helper.extended.sgcc

import android.util.Base64
import com.quaroren.base.constant.Keys
import com.quaroren.base.servertime.YDServerTime
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class RequestBodyTest {

    @Test
    fun theBodyCarriesTheDataInBase64AndASignatureOverDataTimeKeyAndNonce() {
        // Read before the body is built, so the body's timestamp must lie between 0 and 2 past
        // this value.
        val before = YDServerTime.shareInstance().timestamp.toLong()
        val body = getRequestBody(mapOf("device_id" to "D1", "page" to 2), "device.get_config")
        val fields = (0 until body.size()).associate { body.name(it) to body.value(it) }

        assertEquals("device.get_config", fields["action"])
        val data = JSONObject(String(Base64.decode(fields["data"], Base64.DEFAULT)))
        assertEquals("D1", data.getString("device_id"))
        assertEquals(2, data.getInt("page"))
        assertTrue(fields["timestamp"]!!.toLong() - before in 0..2)
        assertTrue(fields["nonce"]!!.matches(Regex("[0-9a-f]{32}")))
        val md5 = MessageDigest.getInstance("MD5")
            .digest("${fields["data"]}${fields["timestamp"]}${Keys.HTTP_KEY}${fields["nonce"]}".toByteArray())
            .joinToString("") { "%02x".format(it) }
        // The signature's case is not fixed, so it is lowered before comparing with the lower-case
        // hex digest.
        assertEquals(md5, fields["signature"]!!.lowercase())
    }
}
