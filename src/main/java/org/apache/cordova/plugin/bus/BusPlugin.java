/*
 * Ignores the action name and always reports it as handled: it reads a token from the first
 * argument object, ends the "live" statistics event, then opens the bus line screen by router path
 * with the token as an extra.
 */
package org.apache.cordova.plugin.bus;

import com.quaroren.base.helper.extended.ARouterExtendKt;
import com.quaroren.base.statistics.YDStatisticsManager;

import org.apache.cordova.basic.CallbackContext;
import org.apache.cordova.basic.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BusPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        String token=args.getJSONObject(0).getString("token");

        YDStatisticsManager.Companion.shareInstance().endEventStatistics("live");
        ARouterExtendKt.startActivityByARouter("/applib/BuslineHomeActivity","token",token);

        return true;
    }
}
