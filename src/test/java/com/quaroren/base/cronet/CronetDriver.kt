package com.quaroren.base.cronet

import com.quaroren.base.networking.listener.YDNetworkCallback
import java.net.URL
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import org.chromium.net.CronetEngine
import org.chromium.net.UploadDataProvider
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo

/**
 * No Cronet engine runs on the host (no provider, no native library), so a test plays the engine's part for the app's
 * UrlRequest.Callback: reads are queued as Cronet queues them, each fills the buffer with the next chunk of [body], then
 * onSucceeded. [engine] hands out such requests and keeps the url and headers it was given.
 */
class CronetDriver(private val body: ByteArray, private val chunk: Int = body.size) : UrlRequest() {
    lateinit var callback: UrlRequest.Callback
    val headers = mutableMapOf<String, String>()
    var url = ""
    private var at = 0
    private val queue = ArrayDeque<() -> Unit>()
    val info = object : UrlResponseInfo() {
        override fun getUrl(): String = this@CronetDriver.url
        override fun getUrlChain(): List<String> = listOf(this@CronetDriver.url)
        override fun getHttpStatusCode() = 200
        override fun getHttpStatusText() = "OK"
        override fun getAllHeadersAsList() = listOf<Map.Entry<String, String>>()
        override fun getAllHeaders() = mapOf<String, List<String>>()
        override fun wasCached() = false
        override fun getNegotiatedProtocol() = "h3"
        override fun getProxyServer() = ""
        override fun getReceivedByteCount() = at.toLong()
    }

    /** Runs the request to its end. */
    fun run(): CronetDriver {
        callback.onResponseStarted(this, info)
        while (queue.isNotEmpty()) queue.removeFirst()()
        return this
    }

    override fun start() {}
    override fun read(buffer: ByteBuffer) {
        queue.addLast {
            if (at == body.size) callback.onSucceeded(this, info)
            else {
                val n = minOf(chunk, body.size - at)
                buffer.put(body, at, n).also { at += n }
                callback.onReadCompleted(this, info, buffer)
            }
        }
    }
    override fun followRedirect() {}
    override fun cancel() {}
    override fun isDone() = at == body.size && queue.isEmpty()
    override fun getStatus(listener: StatusListener) {}

    val engine = object : CronetEngine() {
        override fun newUrlRequestBuilder(url: String, callback: UrlRequest.Callback, executor: Executor): UrlRequest.Builder {
            this@CronetDriver.url = url
            this@CronetDriver.callback = callback
            return object : UrlRequest.Builder() {
                override fun setHttpMethod(method: String) = this
                override fun addHeader(header: String, value: String) = apply { headers[header] = value }
                override fun disableCache() = this
                override fun setPriority(priority: Int) = this
                override fun setUploadDataProvider(provider: UploadDataProvider, executor: Executor) = this
                override fun allowDirectExecutor() = this
                override fun build() = this@CronetDriver
            }
        }
        override fun getVersionString() = "test"
        override fun shutdown() {}
        override fun startNetLogToFile(fileName: String, logAll: Boolean) {}
        override fun stopNetLog() {}
        override fun getGlobalMetricsDeltas() = ByteArray(0)
        override fun openConnection(url: URL) = url.openConnection()
        override fun createURLStreamHandlerFactory() = throw UnsupportedOperationException()
    }
}

/** What the app's YDNetworkCallback was told, in order. */
class Told : YDNetworkCallback {
    val calls = mutableListOf<Any?>()
    override fun onNetworkStart() { calls += "start" }
    override fun onNetworkFailure(throwable: Throwable) { calls += throwable }
    override fun <T> onNetworkResponse(response: T) { calls += response }
}
