package org.apache.cordova.basic;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

/**
 * The callback of one action as the app's plugins take it: every result goes through the
 * CallbackContext that Cordova's PluginManager made for the call, so its finished state holds.
 */
public class CallbackContext extends org.apache.cordova.CallbackContext {

    private final org.apache.cordova.CallbackContext host;

    CallbackContext(org.apache.cordova.CallbackContext host, CordovaWebView webView) {
        super(host.getCallbackId(), webView);
        this.host = host;
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        host.sendPluginResult(pluginResult);
    }
}
