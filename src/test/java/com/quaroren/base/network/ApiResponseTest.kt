/*
 * Subscribes an ApiResponse observer to an Observable that fails at once with a retrofit
 * HttpException, and records what onFailure receives.
 */
package com.quaroren.base.network

import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class ApiResponseTest {
    /** An HTTP error whose body is not JSON (a 401 with a text body) reaches onFailure with its status. */
    @Test
    fun anHttpErrorWithATextBodyReachesOnFailure() {
        var told: Pair<Int, ApiErrorModel>? = null
        // Retrofit's Response.error gives the raw response the message Response.error(), and the
        // expected ApiErrorModel carries that message with the 401.
        val error = HttpException(Response.error<Any>(401, ResponseBody.create(MediaType.parse("text/plain"), "Unauthorized")))
        Observable.error<ResponseWrapper<Any>>(error).subscribe(object : ApiResponse<Any>(RuntimeEnvironment.getApplication()) {
            override fun onSuccess(data: Any) {}
            override fun onFailure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                told = statusCode to apiErrorModel
            }
        })
        // Observable.error signals on the subscribing thread, so told is set by the time subscribe
        // returns.
        assertEquals(401 to ApiErrorModel(401, "Response.error()"), told)
    }
}
