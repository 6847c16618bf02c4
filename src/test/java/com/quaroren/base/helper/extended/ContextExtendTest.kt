/*
 * Checks toastFailure, the page extension that turns a failed request's exception into a toast.
 * The local toast helper calls it, idles the main looper so the toast is shown, and returns the
 * latest toast's text.
 */
package com.quaroren.base.helper.extended

import android.os.Looper
import com.quaroren.base.PlainBaseActivity
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContextExtendTest {
    /** Job (a screen told of a failed request): a timeout and no connection each get their own toast. */
    @Test
    fun aTimeoutAndNoConnectionAreToldAsSuch() {
        val screen = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()
        fun toast(error: Throwable): String {
            screen.toastFailure(error)
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowToast.getTextOfLatestToast()
        }
        // Each helper call reads the latest toast before the next call replaces it, so the list
        // holds one text per exception, in order.
        assertEquals(listOf("超时", "未连接"), listOf(toast(SocketTimeoutException("timeout")), toast(UnknownHostException("gateway"))))
    }
}
