package org.apache.cordova.plugin;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.basic.CordovaActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The web page's side of the Cordova bridge, as cordova.js uses it, on a CordovaActivity. */
public class PluginBridge {
    public final CordovaActivity activity = Robolectric.buildActivity(CordovaActivity.class).setup().get();
    private final CordovaBridge bridge;
    private final int secret;

    public PluginBridge() {
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        bridge = ReflectionHelpers.getField(shadow.getJavascriptInterface("_cordovaNative"), "bridge");
        secret = Integer.parseInt(bridge.promptOnJsPrompt("https://localhost/index.html", "", "gap_init:0"));
    }

    /** Runs the plugin's action; returns the results sent during the call. */
    public String exec(String service, String action, String argsJson) throws Exception {
        return bridge.jsExec(secret, service, action, service + action, argsJson);
    }

    /** Results sent since. */
    public String messages() throws Exception {
        return bridge.jsRetrieveJsMessages(secret, false);
    }
}
