/*
 * Opens the meal ticket screen through ARouter when the web side calls the plugin, passing the
 * "token" string from the first argument object as an extra. Before opening, it ends the
 * "meal_ticket" statistics event. The action name is ignored.
 */
package org.apache.cordova.plugin.YDMealTicket

import android.app.Activity

import com.apkfuns.logutils.LogUtils
import com.quaroren.base.helper.extended.startActivityByARouter
import com.quaroren.base.statistics.YDStatisticsManager

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException

class YDMealTicketPlugin : CordovaPlugin() {
    val TAG = "YDMealTicketPlugin"
    var mActivity: Activity? = null


    override fun pluginInitialize() {
        super.pluginInitialize()
        LogUtils.tag(TAG).i("YDMealTicketPlugin pluginInitialize ")
    }

    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callback: CallbackContext): Boolean {
        mActivity = cordova.getActivity()
        // Any exception, such as an empty args array or a missing "token" key, makes execute
        // return false. The callback is never used, so no result reaches the web side.
        return try {
            val jsonObject = args.getJSONObject(0)
            val token = jsonObject.getString("token")
            YDStatisticsManager.shareInstance().endEventStatistics("meal_ticket")
            startActivityByARouter("/master/YDMealTicketActivity","token",token)
            true
        } catch (e: Exception) {
            false
        }

    }



}
