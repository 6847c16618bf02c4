/*
 * Lets plugins build results with the local Status enum. The constructor maps it by name onto
 * Cordova's status, so each constant's name must match one there.
 */
package org.apache.cordova.basic;

import org.json.JSONObject;

/** A plugin result as the app's plugins build it (status and JSON message). */
public class PluginResult extends org.apache.cordova.PluginResult {

    /** The statuses the plugins send; each stands for Cordova's status of the same name. */
    public enum Status { OK }

    public PluginResult(Status status, JSONObject message) {
        super(org.apache.cordova.PluginResult.Status.valueOf(status.name()), message);
    }
}
