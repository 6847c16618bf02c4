/*
 * Builds the Cordova web view once in onCreate from config.xml and the launching intent. It then
 * forwards each lifecycle callback, new intent, configuration change, saved state, activity result
 * and permission result to the web view, its plugin manager or the CordovaInterfaceImpl. These
 * fields are set in onCreate, so every other method relies on it having run. Messages from the
 * interface reach onCordovaMessage, which subclasses override. Results that no plugin claimed go
 * to every plugin as a message that CordovaPlugin unpacks.
 */
package org.apache.cordova.basic;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlatix.common.screen.DensityUtils;
import com.quaroren.base.android.activity.BaseActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's Cordova screen: a BaseActivity that hosts a Cordova web view as Cordova's own activity
 * does. res/xml/config.xml gives the launch page (launchUrl) and the plugins; the engine's messages
 * ("onPageFinished", ...) reach onCordovaMessage.
 */
public class CordovaActivity extends BaseActivity {

    protected CordovaWebView appView;
    protected String launchUrl;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        // The launching intent's extras are added to the preferences, so preference lookups can
        // also see values passed by whoever started the screen.
        preferences.setPreferencesBundle(getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();

        cordovaInterface = new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                // CordovaInterfaceImpl's own handling runs first, then the id goes to
                // onCordovaMessage, and null is returned to the poster.
                super.onMessage(id, data);
                onCordovaMessage(id);
                return null;
            }
        };
        // Restored before the onCordovaInit call below, which hands anything saved for a plugin
        // back once the plugin manager exists.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, preferences));
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(appView.getView());
        // init registers the plugin entries, and getPluginManager is only useful after it, so
        // onCordovaInit has to follow.
        appView.init(cordovaInterface, pluginEntries, preferences);
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        appView.getView().requestFocusFromTouch();
    }

    /**
     * onCreate loads no page, so a page appears only when this is called, for example with
     * launchUrl.
     */
    public void loadUrl(String url) {
        appView.loadUrlIntoView(url, true);
    }

    /** Called with the id of each message the web view's engine and plugins post. */
    public void onCordovaMessage(String messageId) {
    }

    /** The web view starts below the status bar. */
    public void showNavigationStatusBarHeight() {
        appView.getView().setPadding(0, DensityUtils.getNavigationStatusBarHeight(), 0, 0);
    }

    /** The web view reaches under the status bar. */
    public void hideNavigationStatusBarHeight() {
        appView.getView().setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        appView.handleStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appView.handleResume(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // true keeps the web view's JavaScript timers running while the screen is paused;
        // handleResume gets the same flag.
        appView.handlePause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        appView.handleStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appView.handleDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        appView.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        appView.getPluginManager().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the pending plugin callback in outState, so a recreated screen can restore it in
        // onCreate.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Every startActivityForResult overload that reaches here records its code, so
        // onActivityResult can match the result to the plugin that set a callback.
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * A result goes to the plugin that registered through Cordova; the plugins here start screens
     * with activity.startActivityForResult, so without one it goes to every loaded plugin.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // False means no plugin claimed the code. For example, a plugin that called
        // startActivityForResult(intent, 7) itself gets Object[]{7, resultCode, intent} through
        // CordovaPlugin.onMessage.
        if (!cordovaInterface.onActivityResult(requestCode, resultCode, intent)) {
            appView.getPluginManager().postMessage(CordovaPlugin.ACTIVITY_RESULT, new Object[]{requestCode, resultCode, intent});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
