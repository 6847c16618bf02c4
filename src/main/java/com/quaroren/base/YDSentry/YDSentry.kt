/*
 * Routes info and error messages to Sentry when it is enabled, and to Logcat otherwise. The choice
 * is made once, on the first message, and kept for the life of the process.
 */
package com.quaroren.base.YDSentry

import android.util.Log
import io.sentry.Sentry
import io.sentry.SentryLevel

/**
 * Reports messages to Sentry when a DSN is configured (system property "sentry.dsn" or the
 * SENTRY_DSN environment variable, or an SDK initialised elsewhere); otherwise they are logged.
 */
object YDSentry {
    private const val TAG = "YDSentry"

    /**
     * lazy runs this once, thread-safely by default. If the SDK isn't enabled yet, it tries to
     * start it from a DSN, and the final isEnabled answer is cached even if Sentry is started
     * later.
     */
    private val enabled: Boolean by lazy {
        if (!Sentry.isEnabled()) {
            val dsn = System.getProperty("sentry.dsn") ?: System.getenv("SENTRY_DSN")
            if (!dsn.isNullOrEmpty()) Sentry.init { it.dsn = dsn }
        }
        Sentry.isEnabled()
    }

    @JvmStatic
    fun sendInfoSentry(message: String) = send(message, SentryLevel.INFO)

    @JvmStatic
    fun sendErrorSentry(message: String) = send(message, SentryLevel.ERROR)

    private fun send(message: String, level: SentryLevel) {
        if (enabled) Sentry.captureMessage(message, level)
        else Log.println(if (level == SentryLevel.ERROR) Log.ERROR else Log.INFO, TAG, message)
    }
}

/**
 * Reports the address of an uploaded log file.
 */
fun upLoadURLBySentry(url: String) = YDSentry.sendInfoSentry(url)
