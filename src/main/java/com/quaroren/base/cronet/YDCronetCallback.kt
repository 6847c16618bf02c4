/*
 * Collects a Cronet response body and hands it to a YDNetworkCallback listener. Redirects are
 * followed. onResponseStarted issues the first read and signals the start. Each completed read
 * queues the next one and appends its bytes to one shared buffer, and onSucceeded decodes that
 * whole buffer. Because body is never reset, each instance serves a single request.
 */
package com.quaroren.base.cronet

import android.util.Log

import com.quaroren.base.networking.listener.YDNetworkCallback

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

import org.chromium.net.CronetException
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo

class YDCronetCallback(callback: YDNetworkCallback) : UrlRequest.Callback() {

    private val TAG = "example_user"
    private var mCallback:YDNetworkCallback? = null
    private val body = ByteArrayOutputStream()

    init {
        mCallback = callback
    }

    override fun onRedirectReceived(request: UrlRequest?, info: UrlResponseInfo?, newLocationUrl: String?) {
        Log.i(TAG, "onRedirectReceived method called.")
        if (request != null) {
            request.followRedirect()
        }
    }

    override fun onResponseStarted(request: UrlRequest?, info: UrlResponseInfo?) {
        Log.i(TAG, "onResponseStarted method called.")
        if (request != null) {
            // Cronet fills up to this buffer's 102400 bytes (100 KiB) and then calls
            // onReadCompleted.
            request.read(ByteBuffer.allocateDirect(102400))
        }
        mCallback?.onNetworkStart()
    }

    override fun onReadCompleted(request: UrlRequest?, info: UrlResponseInfo?, byteBuffer: ByteBuffer?) {
        Log.i(TAG, "onReadCompleted method called.")
        if (request != null) {
            // The next read gets a new buffer, so the one being copied below is not refilled in
            // the meantime.
            request.read(ByteBuffer.allocateDirect(102400))
        }
        // Cronet leaves position at the end of the bytes it read: keep them until onSucceeded.
        byteBuffer!!.flip()
        body.write(ByteArray(byteBuffer.remaining()).also { byteBuffer.get(it) })
    }

    override fun onSucceeded(request: UrlRequest?, info: UrlResponseInfo?) {
        info!!.httpStatusCode
        // Decoding the full body at once keeps multi-byte UTF-8 characters intact even when a read
        // boundary splits them.
        mCallback?.onNetworkResponse(body.toString("UTF-8"))
    }

    override fun onFailed(request: UrlRequest?, info: UrlResponseInfo?, error: CronetException?) {
        // The listener receives the exception's cause when there is one, else the CronetException itself.
        mCallback?.onNetworkFailure(error!!.cause ?: error)
    }
}
