/*
 * Bridges web-page actions to native screens. Every call first ends the "live" statistics event.
 * The "patrol" action then broadcasts an offline-login intent carrying the mobile value from the
 * first argument, and "showRoadCondition" opens the map screen through the router. Because execute
 * returns true for any action and never uses the callback, unknown actions look handled and the
 * page gets no reply.
 */
package org.apache.cordova.plugin.LocationManager

import android.content.Intent

import com.apkfuns.logutils.LogUtils
import com.quaroren.base.helper.extended.startActivityByARouter
import com.quaroren.base.statistics.YDStatisticsManager

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject

class LocationManager : CordovaPlugin() {
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        LogUtils.tag("CordovaPlugin").i(this.javaClass.simpleName + "--" + action)
        when (action) {
            "patrol" -> {
                YDStatisticsManager.shareInstance().endEventStatistics("live")
                // The cast throws if the first argument is missing or is not a JSON object, and
                // nothing in execute catches it.
                this.startPatrol(args.get(0) as JSONObject)
            }
            "showRoadCondition" -> {
                YDStatisticsManager.shareInstance().endEventStatistics("live")
                startActivityByARouter("/applib/MapActivity")
            }
            else -> {
                YDStatisticsManager.shareInstance().endEventStatistics("live")
            }
        }
        return true
    }

    private fun startPatrol(patrolData: JSONObject) {
        LogUtils.tag("ogami").i("单机登录")
        val activity = this.cordova.activity
        val broadCastIntent = Intent()
        broadCastIntent.setAction("com.evtevia.patrol.action.OfflineLoginReceiver")
        // get throws a JSONException when the "mobile" key is absent, so no broadcast is sent in
        // that case.
        broadCastIntent.putExtra("mobile", patrolData.get("mobile").toString())
        activity.sendBroadcast(broadCastIntent)
    }
}
