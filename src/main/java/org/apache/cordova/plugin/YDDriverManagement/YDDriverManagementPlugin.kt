/*
 * Opens the driver management screen, passing the "token" string from the first argument, after
 * ending the "live" statistics event; the callback is never answered.
 */
package org.apache.cordova.plugin.YDDriverManagement

import android.app.Activity

import com.quaroren.base.helper.extended.startActivityByARouter
import com.quaroren.base.statistics.YDStatisticsManager

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.json.JSONArray

class YDDriverManagementPlugin : CordovaPlugin() {

    val TAG = "YDDriverManagementPlugin"

    var mActivity: Activity? = null

    override fun pluginInitialize() {
        super.pluginInitialize()
    }

    override fun execute(action: String, args: JSONArray, callback: CallbackContext): Boolean {
        mActivity = cordova.activity
        try {
            // A missing first object or token key throws here. The catch then returns false, so
            // the screen is not opened and the statistics event is not ended.
            var obj = args.getJSONObject(0)
            val token = obj.getString("token");
            YDStatisticsManager.shareInstance().endEventStatistics("live")
            startActivityByARouter("/property/YDDriverManagementActivity", "token", token)
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
