package com.quaroren.base.cronet

import android.util.Log

import com.quaroren.base.networking.listener.YDNetworkCallback

import java.nio.ByteBuffer

import org.chromium.net.CronetException
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo

class YDCronetCallback(callback: YDNetworkCallback) : UrlRequest.Callback() {

    private val TAG = "example_user"
    private var mCallback:YDNetworkCallback? = null

    init {
        mCallback = callback
    }

    override fun onRedirectReceived(request: UrlRequest?, info: UrlResponseInfo?, newLocationUrl: String?) {
        Log.i(TAG, "onRedirectReceived method called.");
        if (request != null) {
            // Every redirect is followed with no check on newLocationUrl.
            request.followRedirect()
        };
    }

    override fun onResponseStarted(request: UrlRequest?, info: UrlResponseInfo?) {
        Log.i(TAG, "onResponseStarted method called.");
        if (request != null) {
            // Cronet reads into direct buffers; each read gets a fresh 102400-byte (100 * 1024)
            // buffer.
            request.read(ByteBuffer.allocateDirect(102400));
        };
        mCallback?.onNetworkStart()
    }

    override fun onReadCompleted(request: UrlRequest?, info: UrlResponseInfo?, byteBuffer: ByteBuffer?) {
        Log.i(TAG, "onReadCompleted method called.");
        if (request != null) {
            // Reading continues until the body is exhausted, after which Cronet calls onSucceeded
            // instead of onReadCompleted.
            request.read(ByteBuffer.allocateDirect(102400));
        };
    }

    override fun onSucceeded(request: UrlRequest?, info: UrlResponseInfo?) {
        info!!.httpStatusCode
    }

    override fun onFailed(request: UrlRequest?, info: UrlResponseInfo?, error: CronetException?) {
        // The listener receives the exception's cause, not the CronetException itself.
        mCallback?.onNetworkFailure(error!!.cause!!)
    }
}
