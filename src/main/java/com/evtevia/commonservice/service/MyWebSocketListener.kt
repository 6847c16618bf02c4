/*
 * Keeps a client WebSocket session logged in and alive, and turns server pushes into sound cues
 * and EventBus events. On open it sends a login frame. The heartbeat starts only after the server
 * answers with an "active" message, and from then on heartbeatRunnable hands SEND_HEARTBEAT to the
 * Handler every 15 s. Each message with an object payload is acknowledged with a "received" frame
 * and then routed through dispatchAction. Failures and empty-reason closes stop the heartbeat and,
 * 10 s later, pass RECONNECTION to the same Handler.
 */
package com.evtevia.commonservice.service

import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.norlatix.common.net.GsonUtil
import com.norlatix.common.save.getBySp
import com.quaroren.base.constant.BundleName
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.constant.SgccModel
import com.quaroren.base.event.WebSocketEvent
import com.quaroren.base.helper.extended.playVoiceByEx
import com.quaroren.base.helper.extended.threadPool

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MyWebSocketListener(val handler: Handler) : WebSocketListener() {

    /**
     * Serves both as the re-post delay of heartbeatRunnable and as the minimum gap between two
     * SEND_HEARTBEAT deliveries.
     */
    val heartbeatInterval = 15000L
    private var sendTime = 0L
    /**
     * Message codes passed to the Handler: SEND_HEARTBEAT carries the socket in obj, and
     * RECONNECTION carries nothing.
     */
    val SEND_HEARTBEAT = 2
    val RECONNECTION = 3
    /**
     * TYPE_PONG and TYPE_ACTIVE are the possible values of a string "msg" field, and RECEIVED is
     * the action name of acknowledgement frames.
     */
    val TYPE_PONG = "pong"
    val TYPE_ACTIVE = "active"
    val RECEIVED="received"

    /**
     * 心跳任务
     */
    val heartbeatRunnable by lazy {
        object : Runnable {
            override fun run() {
                // Sends SEND_HEARTBEAT only when at least `heartbeatInterval` (15000 ms) has passed since the
                // previous run. sendTime is reset on every run either way, and the task then
                // re-posts itself.
                if (System.currentTimeMillis() - sendTime >= heartbeatInterval) {
                    val message = Message.obtain()
                    message.what = SEND_HEARTBEAT
                    message.obj = webSocket
                    // handleMessage is called directly rather than queued, so the Handler
                    // processes the heartbeat synchronously inside this run; on the first run
                    // sendTime is 0, so the check passes.
                    handler.handleMessage(message)
                }
                sendTime = System.currentTimeMillis()
                handler.postDelayed(this, heartbeatInterval)
            }
        }
    }

    /**
     * Assigned in startHeartbeat before heartbeatRunnable is first posted, so the runnable never
     * reads it uninitialised.
     */
    lateinit var webSocket: WebSocket

    override fun onOpen(webSocket: WebSocket, response: Response?) {
        // Drops any heartbeat left from an earlier session; a new one starts only after the
        // server's "active" reply.
        handler.removeCallbacks(heartbeatRunnable)
        loginToWebSocket(webSocket)
    }

    /**
     * 登录
     */
    fun loginToWebSocket(webSocket: WebSocket) {
        Log.i("socket_trace", ":<= LoginToWebSocket =>: user_id =>: ${getBySp(PreferenceCode.USER_ID, "sysInfo")}")
        val msgMap = mutableMapOf("user_id" to getBySp(PreferenceCode.USER_ID, "sysInfo"),
                "token" to getBySp(PreferenceCode.TOKEN, "sysInfo"), "UPDATE" to true)
        val realToken = getBySp(PreferenceCode.REAL_TOKEN)
        //二次认证的token不为空时，用它替换登录信息中的token
        if (!TextUtils.isEmpty(realToken)) {
            msgMap["token"] = realToken
        }
        // The sent frame has the shape
        // {"action":"login","msg":{"user_id":…,"token":…,"UPDATE":true}}, with values read from
        // stored preferences at call time.
        val map = mapOf("action" to "login", "msg" to msgMap)
        webSocket.send(GsonUtil.mapToJson(map))
    }

    /**
     * 回执后台
     */
    fun sendReceived(webSocket: WebSocket,msgID:String){
        // Produces {"action":"received","msg":{"MSGID":id}}, the acknowledgement frame sent for
        // each handled message.
        val map = mapOf("action" to RECEIVED,"msg" to mapOf("MSGID" to msgID))
        webSocket.send(GsonUtil.mapToJson(map))
    }

    override fun onMessage(webSocket: WebSocket?, bytes: ByteString?) {

    }

    override fun onMessage(webSocket: WebSocket, text: String?) {
        //将接收的消息发送到 JS 界面
        EventBus.getDefault().post(WebSocketEvent(WebSocketEvent.SENDMSGTOWEB, JSONObject(text)))
        try {
            val jsonObject = JSONObject(text)
            // A missing or non-string MSGID throws into the empty catch below, so such a message
            // gets no acknowledgement and no dispatch.
            val MSGID = jsonObject.get("MSGID") as String
            when(val msg=jsonObject.get("msg")){
                //心跳返回
                is String -> {
                 when(msg){
                     TYPE_PONG ->{

                     }
                     TYPE_ACTIVE -> {
                         // The heartbeat is started before the token check; if the token is
                         // "check_false", closeSocket removes the runnable again.
                         typeActive(webSocket,MSGID)
                         //获取推送消息中的 access_token，判断其值是否等于 "check_false"
                         val token = jsonObject.getString("access_token")
                         if (!TextUtils.isEmpty(token) && token == "check_false") {
                             //token 校验失败，关闭连接
                             closeSocket(webSocket, "check_false")
                         }
                     }
                     else ->{
                     }
                 }

                }
                //后台推送消息
                else -> {
                    // Any non-string msg is acknowledged first; if it is not a JSONObject, the
                    // cast throws and is swallowed after the receipt was already sent.
                    sendReceived(webSocket,MSGID)
                    dispatchAction(msg as JSONObject)
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
        //重连机制
        if (TextUtils.isEmpty(reason)) {
            if (webSocket != null) {
                closeSocket(webSocket, "")
            }
            reconnectSocket()
        }
    }

    override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
        //重连机制
        if (webSocket != null) {
            closeSocket(webSocket, "")
        }
        reconnectSocket()
    }

    /**
     * 心跳返回
     *
     * @param webSocket
     */
    private fun typeActive(webSocket: WebSocket,MSGID:String) {
        sendReceived(webSocket,MSGID)
        startHeartbeat(webSocket)
    }

    override fun onClosing(webSocket: WebSocket?, code: Int, reason: String?) {
        // Clears heartbeat state as soon as the peer starts closing; the !! throws if the callback
        // gets a null socket.
        closeSocket(webSocket!!, "")
    }

    /**
     * 关闭连接
     */
    fun closeSocket(webSocket: WebSocket, reason: String) {
        // 1001 is the standard WebSocket "going away" close code; removing the callbacks
        // afterwards stops further SEND_HEARTBEAT runs for this session.
        webSocket.close(1001, reason)
        //移除心跳
        handler.removeCallbacks(heartbeatRunnable)
        handler.removeMessages(SEND_HEARTBEAT)
    }

    /**
     * 开启心跳
     */
    private fun startHeartbeat(webSocket: WebSocket) {
        this.webSocket = webSocket
        // The first heartbeat fires 15 s after "active", not immediately.
        handler.postDelayed(heartbeatRunnable, heartbeatInterval)
    }

    /**
     * 重新连接
     */
    private fun reconnectSocket() {
        // After a 10 s delay, RECONNECTION is handled directly on a threadPool thread.
        GlobalScope.async(threadPool) {
            //断开连接10秒后重连
            delay(10 * 1000)
            // Each call starts its own delayed job, and nothing in this class cancels it, so two
            // failures within 10 s yield two RECONNECTION deliveries.
            val message = Message.obtain()
            message.what = RECONNECTION
            handler.handleMessage(message)
        }
    }
    /**
     * 分发使用方法
     */
    private fun dispatchAction(msg:JSONObject){
        try {
            // For most actions, a bell status other than exactly "OFF" plays the cue, so an unset
            // value plays and "OFF" mutes. Any exception in this block, such as a missing
            // "action", also skips the H5 post at the end.
            val action = msg.get("action").toString()
            val bellStatus = getBySp(PreferenceCode.SETTING_BELL_STATUS)
            when(action){
                "water_delivery_assign_order"->{
                    // Two actions play only on the "wuye_android" device, and warehouse_message
                    // ignores the bell setting entirely.
                    if (SgccModel.currentDevice == "wuye_android"&&(TextUtils.isEmpty(bellStatus) || bellStatus != "OFF")) {
                        playVoiceByEx("play_water_delivery_assign_order")
                    }
                }
                "attention" -> {
                    if (TextUtils.isEmpty(bellStatus) || bellStatus != "OFF"){
                        playVoiceByEx("play_workorder")
                    }
                }
                "urgeng_work_order" -> {
                    if (TextUtils.isEmpty(bellStatus) || bellStatus != "OFF"){
                        playVoiceByEx("pay_urgeng_work_order")
                    }
                }
                "meeting_room_booking_confirm" -> {
                    if (TextUtils.isEmpty(bellStatus) || bellStatus != "OFF"){
                        playVoiceByEx("pay_meeting_room_booking_confirm")
                    }
                }
                "meeting_room_booking" -> {
                    if (TextUtils.isEmpty(bellStatus) || bellStatus != "OFF"){
                        playVoiceByEx("pay_meeting_room_booking")
                    }
                }
                "meeting_room_cancel" -> {
                    if (TextUtils.isEmpty(bellStatus) || bellStatus != "OFF"){
                        playVoiceByEx("pay_meeting_room_cancel")
                    }
                }
                "warehouse_message" -> {
                    if (SgccModel.currentDevice == "wuye_android") {
                        playVoiceByEx("pay_warehouse_message")
                    }
                }
                "online_order" -> {
                    //sp存在，在线之声按钮关闭，不播放语音
                    if (!java.lang.Boolean.parseBoolean(getBySp(PreferenceCode.PAYMENT_ONLINE_ORDER_TRUMPET))) {
                        val orderType = msg.getInt("order_type")
                        //工作区域一致播放语音
                        if (msg.has("work_zone") &&
                                msg.getInt("work_zone") == Integer.parseInt(getBySp(PreferenceCode.WORK_ZONE))) {
                            val permissions = JSONObject(getBySp(PreferenceCode.USER_PERMISSION))
                            // Under this bundle name the general cue covers order types 0 and 5,
                            // and elsewhere types 0 to 4; status must be 0 in both cases.
                            if (BundleName.currentBundleName == "com.evtevia.xfhandheld") {
                                if (permissions.has("online_settle") && (orderType == 0 || orderType == 5) && msg.getInt("status") == 0) {
                                    playVoiceByEx("play_new_online_order")
                                }
                            } else {
                                if (permissions.has("online_settle") && (orderType == 0 || orderType == 1 || orderType == 2 || orderType == 3 || orderType == 4) &&  msg.getInt("status") == 0) {
                                    playVoiceByEx("play_new_online_order")
                                }
                            }

                            //咖啡
                            if (permissions.has("online_coffee_settle") && orderType == 6 && msg.getInt("status") == 0) {
                                playVoiceByEx("play_coffee_online_order")
                            }
                            //订蛋糕
                            if (permissions.has("online_cake_settle") && orderType == 8 && msg.getInt("status") == 0) {
                                playVoiceByEx("pay_cake_online_order")
                            }
                            //超市
                            if (permissions.has("online_supermarket_settle") && orderType == 5 && msg.getInt("status") == 0) {
                                playVoiceByEx("play_new_online_order")
                            }
                            //预约备餐
                            if (permissions.has("food_preparation_order") && 1 == msg.getInt("status")
                                    && (orderType == 0 || orderType == 1 || orderType == 2 || orderType == 3 || orderType == 4)) {
                                playVoiceByEx("play_new_online_order")
                            }
                        }
                    }
                }
                else -> {
                }
            }
            //分发消息到H5
            EventBus.getDefault().post(WebSocketEvent(WebSocketEvent.SENDMSGTOWEB, msg))
        }catch (e:java.lang.Exception){

        }
    }

    /**
     * 判断是否是miui系统
     */
    fun isMIUI(): Boolean {
        // The comparison against Build.MANUFACTURER ignores case, so any capitalisation of the
        // name matches.
        if ("xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)) {
            return true
        }
        return false
    }
}
