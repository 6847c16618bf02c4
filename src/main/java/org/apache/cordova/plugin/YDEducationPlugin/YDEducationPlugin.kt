/*
 * Marks an exam as about to open in the shared YDEducationExam state, ends the "live" statistics
 * event, then opens the education screen with the "token" string from the first argument. The
 * callback is never answered, and a parse failure makes execute return false.
 */
package org.apache.cordova.plugin.YDEducationPlugin

import android.app.Activity

import com.apkfuns.logutils.LogUtils
import com.quaroren.base.YDEducation.YDEducationExam
import com.quaroren.base.helper.extended.startActivityByARouter
import com.quaroren.base.statistics.YDStatisticsManager

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.json.JSONArray

class YDEducationPlugin : CordovaPlugin() {

    val TAG = "YDEducationPlugin"

    var mActivity: Activity? = null

    override fun pluginInitialize() {
        super.pluginInitialize()
        LogUtils.tag(TAG).i("YDEducationPlugin pluginInitialize ")
    }

    override fun execute(action: String, args: JSONArray, callback: CallbackContext): Boolean {
        mActivity = cordova.activity
        try {
            //准备打开考试页面
            YDEducationExam.shareInstance().setEducationStatus(true)
            // The status flag is already set when this runs, so a missing object or token key
            // leaves it true while execute returns false without opening the screen.
            var obj = args.getJSONObject(0)
            val token = obj.getString("token");

            YDStatisticsManager.shareInstance().endEventStatistics("live")
            startActivityByARouter("/ydeducationlib/YDEducationAppActivity", "token", token)

            return true;
        } catch (e: Exception) {
            return false
        }
    }
}
