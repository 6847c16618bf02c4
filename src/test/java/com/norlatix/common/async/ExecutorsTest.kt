/*
 * Tests the two thread helpers under Robolectric. runOnMain is first called from a plain thread
 * with no looper, and its block must run on the main looper's thread once the test idles that
 * looper. runOnTaskAsync must then run its block on some thread other than the main one.
 */
package com.norlatix.common.async

import android.os.Looper
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ExecutorsTest {

    @Test
    fun helpersWorkFromAWorkerThreadAndAsyncTasksLeaveTheMainThread() {
        val main = Looper.getMainLooper().thread
        var ranOn: Thread? = null
        // The first use of the helpers is on a thread without a looper, as from a network callback.
        val worker = Thread { runOnMain { ranOn = Thread.currentThread() } }
        worker.start()
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(main, ranOn)

        val done = CountDownLatch(1)
        runOnTaskAsync {
            ranOn = Thread.currentThread()
            done.countDown()
        }
        // The latch caps the wait at five seconds, and its countDown and await also make the ranOn
        // written on the other thread visible here.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertNotSame(main, ranOn)
    }
}
