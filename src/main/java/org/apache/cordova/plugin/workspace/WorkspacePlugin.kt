/*
 * Opens native screens for workspace entries chosen in the web layer. execute logs the action and
 * its arguments. For startWorkspace, it maps the label in the first argument to an ARouter path
 * and starts that activity. The return value tells the bridge whether the action was recognised.
 */
package org.apache.cordova.plugin.workspace

import com.apkfuns.logutils.LogUtils
import com.quaroren.base.helper.extended.startActivityByARouter
import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.json.JSONArray

/**
 * 工作台功能插拔
 */
class WorkspacePlugin : CordovaPlugin(){

    val TAG : String = "WorkspacePlugin"

    override fun pluginInitialize() {
        super.pluginInitialize()
        LogUtils.tag(TAG).i("WorkspacePlugin pluginInitialize ")

    }

    override fun execute(action: String, args: JSONArray, callback: CallbackContext): Boolean {
        LogUtils.tag(TAG).i("action")
        LogUtils.tag(TAG).i(action)
        LogUtils.tag(TAG).i(args)
        when(action){
            "startWorkspace" -> {
                val label = args.getString(0)
                // Both startPatrol and patrol_inspection open the same task list route, and
                // task_manage opens the manager route; any other label, including
                // self_food_settle, starts nothing.
                when (label) {
                    "startPatrol" -> {
                        startActivityByARouter("/property/PatroTaskListActivity")
                    }
                    "task_manage" -> {
                        startActivityByARouter("/property/PatroTaskManagerActivity")
                    }
                    "patrol_inspection" -> {
                        startActivityByARouter("/property/PatroTaskListActivity")
                    }
                    "self_food_settle" -> {
                    }
                    else -> {
                    }
                }
            }
        }
        // True only for startWorkspace, even when its label opened no screen.
        return action == "startWorkspace"
    }
}
