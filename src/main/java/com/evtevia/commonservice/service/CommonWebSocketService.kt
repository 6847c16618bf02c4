/*
 * Keeps a WebSocket open from a started Android service. Each start command fetches a config
 * envelope through the injected AppRepository, unwraps the HTTP response and its {code, msg, data}
 * body with two RxJava transformers, stores the socket URL in webUrl and opens an OkHttp socket on
 * threadPool. The socket's MyWebSocketListener is built around the handler: SEND_HEARTBEAT
 * messages become a ping on the message's socket, and RECONNECTION messages call initSocket again.
 * The socket field is shared by the config callback, the handler and the EventBus subscriber,
 * which closes it on logout.
 */
package com.evtevia.commonservice.service

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.text.TextUtils

import com.norlatix.common.net.GsonUtil
import com.norlatix.common.net.LwyHttpClient
import com.norlatix.common.save.saveBySp
import com.evtevia.commonservice.component.DaggerSgccServiceComponent
import com.evtevia.commonservice.data.WebSocketData
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.android.service.BaseService
import com.evtevia.quaroren.R
import com.quaroren.base.constant.*
import com.quaroren.base.constant.GET_CONFIG
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.event.WebSocketEvent
import com.quaroren.base.exception.ApiException
import com.quaroren.base.helper.extended.async
import com.quaroren.base.helper.extended.initVoice
import com.quaroren.base.helper.extended.logException
import com.quaroren.base.helper.extended.threadPool
import com.quaroren.base.helper.net.AppRepository

import io.reactivex.Single
import io.reactivex.SingleTransformer

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.WebSocket

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import retrofit2.Response

class CommonWebSocketService : BaseService() {

    /**
     * Dagger fills appRepository here; because that field is lateinit, this must run before
     * getConfig, or the first start command throws.
     */
    override fun initService() {
        DaggerSgccServiceComponent.builder()
                .serviceComponent(serviceComponent)
                .build()
                .inject(this)
    }

    @Inject
    lateinit var appRepository: AppRepository

    /**
     * Returning null means the service can only be started, never bound, so all work begins in
     * onStartCommand.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The sounds that MyWebSocketListener plays by id.
        initVoice(mapOf(PLAY_WATER_DELIVERY_ASSIGN_ORDER to R.raw.play_water_delivery_assign_order, PLAY_WORKORDER to R.raw.play_workorder,
                PAY_URGENG_WORK_ORDER to R.raw.pay_urgeng_work_order, PAY_MEETING_ROOM_BOOKING_CONFIRM to R.raw.pay_meeting_room_booking_confirm,
                PAY_MEETING_ROOM_BOOKING to R.raw.pay_meeting_room_booking, PAY_MEETING_ROOM_CANCEL to R.raw.pay_meeting_room_cancel,
                PAY_WAREHOUSE_MESSAGE to R.raw.pay_warehouse_message, PLAY_NEW_ONLINE_ORDER to R.raw.play_new_online_order,
                PLAY_COFFEE_ONLINE_ORDER to R.raw.play_coffee_online_order, PAY_CAKE_ONLINE_ORDER to R.raw.pay_cake_online_order))
        // The check avoids registering twice. The unregister in onDestroy pairs with it, so a
        // destroyed service receives no more WebSocketEvents.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start command fetches the config again and opens another socket in place of the last.
        getConfig()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Written by getConfig's success callback and read by initSocket on threadPool; while it is
     * null or empty, no socket is opened.
     */
    var webUrl: String? = null

    private fun getConfig() {
        // Errors from either transformer only reach logException, so a failed fetch leaves any
        // current socket as it is.
        appRepository.requestForJson(GET_CONFIG)
                .async()
                .compose(SingleTransformer<Response<ResponseBody>, ResponseBody> { upstream ->
                    upstream.flatMap { response ->
                        if (response.isSuccessful) {
                            Single.just(response.body()!!)
                        } else {
                            // A non-2xx status becomes an ApiException with the HTTP message and
                            // code and skips the envelope parsing.
                            Single.error<ResponseBody>(ApiException(response.message(), response.code()))
                        }
                    }
                })
                // The body is a {code, msg, data} envelope; code 0 means success
                .compose(SingleTransformer<ResponseBody, WebSocketData> { upstream ->
                    upstream.flatMap { body ->
                        val json = JSONObject(body.string())
                        // The cast expects code to be a JSON integer; anything else throws inside
                        // flatMap and ends in the error callback.
                        val code = json.get("code") as Int
                        if (code == 0) {
                            try {
                                // Only the data object is mapped to WebSocketData. A Gson failure
                                // is posted as a NetworkErrorEvent and sent to Sentry, both with
                                // the local code 10000.
                                Single.just(GsonUtil.GsonToBean(json.get("data").toString(), WebSocketData::class.java))
                            } catch (e: Exception) {
                                EventBus.getDefault().post(NetworkErrorEvent(10000, "数据解析失败"))
                                YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: " + e.message)
                                Single.error<WebSocketData>(ApiException("数据解析失败" + e.message, 10000))
                            }
                        } else {
                            // A server error is both broadcast and returned; for example, code 401
                            // with msg and data yields an ApiException carrying all three.
                            EventBus.getDefault().post(NetworkErrorEvent(code, json.get("msg") as String))
                            if (json.has("data")) {
                                Single.error<WebSocketData>(ApiException(json.get("msg") as String, code, json.get("data")))
                            } else {
                                Single.error<WebSocketData>(ApiException(json.get("msg") as String, code))
                            }
                        }
                    }
                })
                .subscribe({
                    // A failure to store the public code is swallowed, so the socket URL is still
                    // applied.
                    try {
                        saveBySp(PreferenceCode.ATTENTION_WECHAT, it.wechat_public_code)
                    }catch (e:Exception){
                    }
                    webUrl = it.web_socket
                    initSocket()
                }, { logException(it) })
    }

    /**
     * Holds only the latest socket. initSocket checks isInitialized before closing it, while
     * handleEvent relies on its try block when no socket exists yet.
     */
    lateinit var socket: WebSocket


    /**
     * Handler() binds to the looper of the thread that constructs the service, so messages are
     * handled there, and the ping is moved to threadPool.
     */
    @SuppressLint("HandlerLeak")
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // msg.obj must be a WebSocket; the ping goes to that socket, which is not
                // necessarily the one now in the socket field.
                webSocketListener.SEND_HEARTBEAT -> {
                    GlobalScope.launch(threadPool) {
                        delay(0)
                        (msg.obj as WebSocket).send(GsonUtil.mapToJson(mapOf("action" to "ping")))
                    }
                }
                // Reconnects with the stored webUrl without fetching the config again.
                webSocketListener.RECONNECTION -> {
                    initSocket()
                }
            }
        }
    }

    private fun initSocket() {
        GlobalScope.launch(threadPool) {
            delay(0)
            if (!TextUtils.isEmpty(webUrl)) {
                var request = Request.Builder()
                        .url(webUrl)
                        .build()
                // The socket this one replaces is closed first; the reason keeps it from reconnecting.
                if (this@CommonWebSocketService::socket.isInitialized) socket.close(1001, "重新连接")
                socket = LwyHttpClient.createWebSocketHttpClient().newWebSocket(request, webSocketListener)
                socket.request()
            }
        }
    }

    /**
     * Built on first use in initSocket, so one listener and handler serve every socket this
     * service opens.
     */
    val webSocketListener: MyWebSocketListener by lazy {
        MyWebSocketListener(handler)
    }

    /**
     * With EventBus's default thread mode, this runs on the posting thread.
     */
    @Subscribe
    fun handleEvent(event: WebSocketEvent) {
        when (event.code) {
        WebSocketEvent.CLOSEWEBSOCKET -> {
            try {
                // Code 1001 means "going away" under the WebSocket standard; the try swallows the
                // error when no socket was ever opened.
                socket.close(1001, "退出登录")
            }catch (e:Exception){
            }
            }
        }
    }
}
