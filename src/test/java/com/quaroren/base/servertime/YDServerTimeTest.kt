/*
 * Checks that YDServerTime learns the gateway's clock when the web shell opens and that every
 * request builder then stamps requests with that clock. The test starts GatewayStandIn, reads
 * server_time directly and requires it to be more than an hour behind the device. This gap lets
 * each later stamp be told apart from device time. After openShell it polls until YDServerTime
 * agrees with the server within 5 s. It then builds a request with each of the six builders and
 * checks every timestamp against the server's time.
 */
package com.quaroren.base.servertime

import android.os.Looper
import com.evtevia.applib.utils.HttpUtils
import com.evtevia.applib.cordova.activity.ShellHost
import com.quaroren.base.constant.GET_SERVER_TIME
import com.quaroren.base.helper.extended.handleResult
import com.quaroren.base.helper.extended.sgcc.getCronetRequestBody
import com.quaroren.base.helper.extended.sgcc.getRequestBody
import com.quaroren.base.jetpack.api.ApiService
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.network.HttpParams
import com.quaroren.base.network.YDHttpsUtils
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.gateway.GatewayStandIn
import com.quaroren.base.network.getRequestBody as getNetworkRequestBody

/** The offset to the gateway's clock (device.get_server_time), fetched as the web shell starts, in the timestamp of each signed request. */
// The stand-in instrumented: it reads the sandbox's clock, so the server's time is not the device's (the app's code reads the host's).
@Config(instrumentedPackages = ["standin.gateway"])
class YDServerTimeTest : ShellHost() {
    @Test
    fun everySignedRequestCarriesTheServerClock() {
        // start(0) returns the gateway's address, and storing it in MID_URL points every request
        // below at this gateway.
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        try {
            // The blocking call goes through the same ApiService path as the app, and server_time
            // is read as a Number in seconds.
            val server = (ApiService.getInstance().requestForJson(getRequestBody(mapOf(), GET_SERVER_TIME))
                .handleResult<Map<String, Any>>().blockingGet()["server_time"] as Number).toLong()
            val device = System.currentTimeMillis() / 1000
            // Without a gap of over 3600 s, a builder that used the device clock would pass the
            // checks below as well.
            assertTrue("the server's clock is the sandbox's, not the device's", device - server > 3600)
            openShell()
            val end = System.currentTimeMillis() + 10_000
            // The loop both idles the main looper, where callbacks are posted, and sleeps, so that
            // background network threads can finish. It stops after 10 s of wall time even if the
            // clocks never agree, and then the checks below fail.
            while (Math.abs(YDServerTime.shareInstance().timestamp.toLong() - server) > 5 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
            val body = getRequestBody(mapOf(), "a")
            // The six stamps come from two form bodies, a JSON body and three parameter maps, and
            // each is read from its "timestamp" field.
            val stamps = listOf(
                body.value((0 until body.size()).first { body.name(it) == "timestamp" }),
                JSONObject(String(getCronetRequestBody(mapOf(), "a"))).getString("timestamp"),
                getNetworkRequestBody(mapOf(), "a").let { b -> b.value((0 until b.size()).first { b.name(it) == "timestamp" }) },
                HttpUtils.createHttpParams("a", mapOf())["timestamp"],
                YDHttpsUtils.createHttpParams("a", mapOf())["timestamp"],
                HttpParams.createHttpParams("a", mapOf())["timestamp"])
            // A 5 s tolerance covers the seconds that pass between the fetch and these requests.
            for (stamp in stamps) assertTrue("$stamp is not the server's $server", Math.abs(stamp!!.toLong() - server) <= 5)
        } finally {
            // The gateway is stopped even when an assertion fails, so it never outlives the test.
            GatewayStandIn.stop()
        }
    }
}
