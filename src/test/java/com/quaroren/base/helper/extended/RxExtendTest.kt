/*
 * Checks handleResult and handleListResult. Code 0 parses data into the requested type. Any other
 * code posts a NetworkErrorEvent on the default EventBus and fails the Single with an
 * ApiException. The test class subscribes to the bus itself, so it can collect the posted events.
 */
package com.quaroren.base.helper.extended

import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.exception.ApiException
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class RxExtendTest {
    data class Line(val name: String, val stops: Int)

    /**
     * Filled by onError while the instance is registered on the bus.
     */
    private val events = mutableListOf<NetworkErrorEvent>()

    @Subscribe
    fun onError(event: NetworkErrorEvent) {
        events.add(event)
    }

    private fun reply(json: String): Single<Response<ResponseBody>> =
        Single.just(Response.success(ResponseBody.create(MediaType.parse("application/json"), json)))

    @Test
    fun codeZeroParsesTheData() {
        assertEquals(Line("1路", 12), reply("""{"code":0,"data":{"name":"1路","stops":12}}""").handleResult<Line>().blockingGet())
        assertEquals(listOf(Line("1路", 12), Line("2路", 8)),
            reply("""{"code":0,"data":[{"name":"1路","stops":12},{"name":"2路","stops":8}]}""").handleListResult<Line>().blockingGet())
    }

    @Test
    fun otherCodesPostTheErrorAndFailWithIt() {
        // Registered only for this test and unregistered in finally, so a failing assertion cannot
        // leave the instance subscribed.
        EventBus.getDefault().register(this)
        try {
            val error = reply("""{"code":10001,"msg":"登录失效","data":{"uid":7}}""").handleResult<Line>().test().errors()[0] as ApiException
            assertEquals(10001, error.code)
            assertEquals("登录失效", error.msg)
            // The error keeps msg and the raw data object exactly as the reply gave them.
            assertEquals("{\"uid\":7}", error.data.toString())
            assertEquals(10001, events.single().code)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }
}
