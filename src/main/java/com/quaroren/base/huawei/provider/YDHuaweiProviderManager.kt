/*
 * Sends a prebuilt request body through YDHuaweiProviderService and turns the Cronet response into
 * a typed result or an ApiException for a YDNetworkCallback. postProviderNetwork builds a
 * UrlRequest.Callback that reads the body in 102400-byte direct buffers and hands each filled
 * buffer to the UI thread. There, convert and convertByteArray copy the buffer's bytes, and
 * byteMerger appends them to jsonByteArray. On success the merged bytes are decoded as UTF-8 JSON
 * and checked against HttpBaseUrl.STATUS_SUCCESS, then either parsed into T or reported as a
 * failure, with error events also posted on EventBus. The companion object holds HMS detection and
 * HQUIC setup, independent of any instance.
 */
package com.quaroren.base.huawei.provider

import android.app.Activity
import android.content.Context
import com.huawei.hms.hquic.HQUICManager
import com.norlatix.common.net.GsonUtil
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.exception.ApiException
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.networking.listener.YDNetworkCallback
import org.chromium.net.CronetException
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.charset.Charset

class YDHuaweiProviderManager {
    /**
     * Size in bytes of each direct buffer handed to UrlRequest.read; a body longer than 102400
     * bytes arrives over several onReadCompleted calls.
     */
    val CAPACITY = 102400
    /**
     * Cast to Activity in the response callbacks to reach runOnUiThread, so a non-Activity Context
     * makes those callbacks throw ClassCastException.
     */
    var mContext: Context? = null
    var mProviderService: YDHuaweiProviderService? = null

    constructor(context: Context) {
        mProviderService = YDHuaweiProviderService(context)
        mContext = context
    }

    companion object {
        /**
         * Set to true by isHMSCore on a match and never set back to false here, so it keeps the
         * last positive result.
         */
        var mHMSCore = false

        /**
         * Scans every installed package and returns true on the first named com.huawei.hwid; an
         * empty list or no match returns false.
         */
        fun isHMSCore(context: Context): Boolean {
            val pm = context.packageManager
            val packages = pm.getInstalledPackages(0)
            for (m in packages.indices) {
                val packageName = packages[m].packageName
                if (packageName == "com.huawei.hwid") {
                    mHMSCore = true
                    return true
                }
            }
            return false
        }

        /**
         * Starts HQUIC initialization asynchronously; both callbacks have empty bodies, so the
         * outcome is not passed on.
         */
        fun installHQUICManager(context: Context) {
            HQUICManager.asyncInit(
                context, object : HQUICManager.HQUICInitCallback {
                    override fun onSuccess() {}
                    override fun onFail(e: Exception) {}
                })
        }
    }


    /**
     * Inline with a reified T so T::class.java can be given to GsonUtil on success; as a public
     * inline function it may only use public members, which every member it touches here is.
     * Results and failures reach callBack on the UI thread.
     */
    inline fun <reified T> postProviderNetwork(
        byteArray: ByteArray,
        callBack: YDNetworkCallback
    ) {
        // Collects decoded text per chunk; the result given to callBack is built from
        // jsonByteArray, not from this.
        var resultStr = ""
        // Raw response body, merged chunk by chunk and decoded only once complete
        var jsonByteArray = ByteArray(0)
        val requestCallback: UrlRequest.Callback = object : UrlRequest.Callback() {
            override fun onRedirectReceived(
                urlRequest: UrlRequest?,
                urlResponseInfo: UrlResponseInfo,
                s: String
            ) {
                if (urlRequest == null) throw NullPointerException()
                urlRequest.followRedirect()
            }

            override fun onResponseStarted(urlRequest: UrlRequest?, urlResponseInfo: UrlResponseInfo) {
                if (urlRequest == null) throw NullPointerException()
                urlRequest.read(ByteBuffer.allocateDirect(CAPACITY))
            }

            override fun onReadCompleted(
                urlRequest: UrlRequest?,
                urlResponseInfo: UrlResponseInfo,
                byteBuffer: ByteBuffer?
            ) {
                if (urlRequest == null) throw NullPointerException()
                // Asks for the next chunk with a fresh buffer before this one is copied, so the
                // buffer being copied is not reused by the next read.
                urlRequest.read(ByteBuffer.allocateDirect(CAPACITY))
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        // convert flips and copies, leaving position at limit; convertByteArray
                        // flips again, which keeps the limit and rewinds position to 0, so both
                        // copy the same bytes. Example: 300 bytes read give position 300, flip
                        // gives range 0..300, and both calls return those 300 bytes.
                        val str = convert(byteBuffer!!)
                        val bytes = convertByteArray(byteBuffer)
                        if (bytes != null && bytes.isNotEmpty()) {
                            jsonByteArray = byteMerger(jsonByteArray, bytes)
                        }
                        if (str != null && str.isNotEmpty()) {
                            resultStr += str
                        }
                    }
                })
            }

            // Callbacks run on the service's single-thread executor, so this runnable is queued on
            // the UI thread after every onReadCompleted runnable and runs once all chunks are
            // merged.
            override fun onSucceeded(urlRequest: UrlRequest?, urlResponseInfo: UrlResponseInfo) {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        // An empty body is reported as a parse failure with code 10000 without
                        // posting a NetworkErrorEvent.
                        if (jsonByteArray.isEmpty()) {
                            callBack?.onNetworkFailure(ApiException("数据解析失败", 10000))
                            return
                        }
                        try {
                            val jsonObject = JSONObject(String(jsonByteArray, Charsets.UTF_8))
                            val code = jsonObject.getInt("code")
                            // A non-success code posts NetworkErrorEvent and fails with the server
                            // msg and code, plus data when present; if data is not a JSON object,
                            // getJSONObject throws and the outer catch reports a parse failure
                            // instead.
                            if (code != HttpBaseUrl.STATUS_SUCCESS) {
                                EventBus.getDefault().post(NetworkErrorEvent(code, jsonObject.getString("msg")))
                                if (jsonObject.has("data")) {
                                    callBack?.onNetworkFailure(
                                        ApiException(
                                            jsonObject.getString("msg"),
                                            code,
                                            jsonObject.getJSONObject("data")
                                        )
                                    )
                                } else {
                                    callBack?.onNetworkFailure(ApiException(jsonObject.getString("msg"), code))
                                }
                                return
                            }
                            try {
                                // A missing data field or a Gson mapping error is caught below and
                                // reported as code 10000, with a Sentry info message carrying the
                                // exception text.
                                val data = jsonObject.getJSONObject("data")
                                callBack?.onNetworkResponse(GsonUtil.GsonToBean(data.toString().trim(), T::class.java))
                            } catch (e: Exception) {
                                EventBus.getDefault().post(NetworkErrorEvent(10000, "数据解析失败"))
                                YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: " + e.message)
                                callBack?.onNetworkFailure(ApiException("数据解析失败", 10000))
                            }
                        } catch (e: Exception) {
                            // Reached on malformed JSON, a missing or non-integer code, or a
                            // missing msg.
                            EventBus.getDefault().post(NetworkErrorEvent(10000, "数据解析失败"))
                            YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: " + e.message)
                            callBack?.onNetworkFailure(ApiException("数据解析失败", 10000))
                        }
                    }
                })
            }

            override fun onFailed(
                urlRequest: UrlRequest?,
                urlResponseInfo: UrlResponseInfo?,
                e: CronetException?
            ) {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        // Passes the underlying cause when the CronetException has one, otherwise
                        // the exception itself.
                        callBack?.onNetworkFailure(
                            e!!.cause ?: e
                        )
                    }
                })
            }
        }
        if (mProviderService == null) throw NullPointerException()
        mProviderService!!.sendRequest(
            byteArray, requestCallback
        )
    }

    /**
     * Decodes position to limit as UTF-8, advancing the buffer; any exception is printed and an
     * empty string is returned.
     */
    fun byteBufferToString(buffer: ByteBuffer): String? {
        try {
            val charset = Charset.forName("utf-8")
            return charset.decode(buffer).toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }

    fun convert(byteBuffer: ByteBuffer): String? {
        (byteBuffer as Buffer).flip()
        val data = ByteArray(byteBuffer.limit() - byteBuffer.position())
        // The read-only check follows the flip, so a read-only buffer is still flipped but nothing
        // is copied and an empty string results.
        if (byteBuffer.isReadOnly) return ""
        byteBuffer[data]
        return String(data, Charset.forName("UTF-8"))
    }

    /**
     * Like convert but keeps raw bytes, or returns null for a read-only buffer, so a multi-byte
     * UTF-8 character split across chunks stays whole until the full body is decoded.
     */
    fun convertByteArray(byteBuffer: ByteBuffer): ByteArray? {
        (byteBuffer as Buffer).flip()
        val data = ByteArray(byteBuffer.limit() - byteBuffer.position())
        if (byteBuffer.isReadOnly) return null
        byteBuffer[data]
        return data
    }

    /**
     * Returns a new array of bt1 followed by bt2; sizes 3 and 2 give 5 bytes with bt2 starting at
     * index 3. Each merge copies the whole body gathered so far.
     */
    fun byteMerger(bt1: ByteArray, bt2: ByteArray): ByteArray {
        val merged = ByteArray(bt1.size + bt2.size)
        System.arraycopy(bt1, 0, merged, 0, bt1.size)
        System.arraycopy(bt2, 0, merged, bt1.size, bt2.size)
        return merged
    }
}
