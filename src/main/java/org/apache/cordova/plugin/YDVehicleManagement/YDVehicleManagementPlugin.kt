/*
 * Opens a routed vehicle screen for any action, passing the token from the first argument object
 * and ending the "live" statistics event first.
 */
package org.apache.cordova.plugin.YDVehicleManagement

import android.app.Activity

import com.quaroren.base.helper.extended.startActivityByARouter
import com.quaroren.base.statistics.YDStatisticsManager

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.json.JSONArray

class YDVehicleManagementPlugin : CordovaPlugin(){
    var mActivity: Activity? = null
    val TAG = "YDVehicleManagementPlugin"

    override fun pluginInitialize() {
        super.pluginInitialize()

    }

    override fun execute(action: String, args: JSONArray, callback: CallbackContext): Boolean {
        mActivity = cordova.activity
        // A missing first object or token key throws, so false is returned before statistics or
        // navigation run, and the callback is never answered.
        return try {
            val token=args.getJSONObject(0).getString("token")
            YDStatisticsManager.shareInstance().endEventStatistics("live")
            startActivityByARouter("/property/YDVehicleManagementActivity","token",token)
            true
        }catch (e:Exception){
            false

        }
    }
}
