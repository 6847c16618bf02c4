/*
 * Bridges Cordova's plugin calls to the app's own types. The framework's execute wraps its
 * CallbackContext and the plugin's webView in the app's CallbackContext, then calls the overload
 * that subclasses override; if not overridden, that overload returns false (action not handled).
 * The activity-result message is turned back into an onActivityResult call.
 */
package org.apache.cordova.basic;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's plugin base: Cordova's PluginManager hosts it as any plugin and its actions arrive at
 * execute(String, JSONArray, basic.CallbackContext), the form the plugins here implement.
 */
public class CordovaPlugin extends org.apache.cordova.CordovaPlugin {

    static final String ACTIVITY_RESULT = "onActivityResult";

    @Override
    public boolean execute(String action, JSONArray args, org.apache.cordova.CallbackContext callbackContext) throws JSONException {
        return execute(action, args, new CallbackContext(callbackContext, webView));
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /**
     * The plugins start screens with activity.startActivityForResult, so the host activity posts
     * the result (requestCode, resultCode, intent) under this message to every loaded plugin.
     */
    @Override
    public Object onMessage(String id, Object data) {
        if (ACTIVITY_RESULT.equals(id)) {
            // The array has the shape CordovaActivity posts: an Integer request code, an Integer
            // result code, then the Intent.
            Object[] result = (Object[]) data;
            onActivityResult((Integer) result[0], (Integer) result[1], (android.content.Intent) result[2]);
        }
        return null;
    }
}
