/*
 * Reports and toggles whether push notifications count as enabled for the web layer. Both
 * sub-commands go through isNotificationEnable, which combines the system notification permission
 * with a stored user switch. It returns 1 only when the system allows notifications and the switch
 * is not "OFF". setNotification flips that stored switch based on the current combined state, and
 * execute then replies with the recomputed value. The activity captured in pluginInitialize is the
 * context for every check, so it must be set before execute runs.
 */
package org.apache.cordova.plugin.notification

import android.app.Activity
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.norlatix.common.save.getBySp
import com.norlatix.common.save.saveBySp
import com.quaroren.base.constant.PreferenceCode
import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.json.JSONArray

/**
 * 推送权限管理
 */
class YDNotificationManager : CordovaPlugin() {
    val TAG = "YDNotificationManager"

    /**
     * Assigned in pluginInitialize; reading it earlier throws because it is lateinit.
     */
    lateinit var context: Activity
    lateinit var localCallback: CallbackContext

    override fun pluginInitialize() {
        super.pluginInitialize()
        context = this.cordova.activity
    }

    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        when (action) {
            "notificationManager" -> {
                when (args.getString(0)) {
                    /**
                     * 切换推送通知开关
                     */
                    "setNotification" -> {
                        localCallback = callbackContext
                        setNotification()
                        // Replies with the state after toggling, so a switch that was on now
                        // reports 0.
                        callbackContext.success(isNotificationEnable(context))
                    }
                    /**
                     * 推送通知状态
                     */
                    "getNotification" -> {
                        callbackContext.success(isNotificationEnable(context))
                    }
                }
            }
        }
        return true
    }

    /**
     * 判断通知是否开启
     */
    private fun isNotificationEnable(context: Context): Int {
        val isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        val userNotificationEnableType: String? = getBySp(PreferenceCode.NOTIFICATION_SWITCH)
        // A missing switch value counts as on. For example, system enabled and no stored value
        // gives 1, while a stored "OFF" gives 0 whatever the system setting is.
        return if (!isEnabled || (userNotificationEnableType != null && userNotificationEnableType == "OFF"))
            0
        else
            1
    }

    /**
     * 设置通知开关
     */
    fun setNotification() {
        // Toggles from the combined state: 1 stores "OFF", while 0 stores "IN", whether the 0 came
        // from the stored switch or from the system permission.
        when (isNotificationEnable(context)) {
            1 -> saveBySp(PreferenceCode.NOTIFICATION_SWITCH, "OFF")
            else -> saveBySp(PreferenceCode.NOTIFICATION_SWITCH, "IN")
        }
    }

}
