/*
 * Starts the system APN settings screen; startActivity throws ActivityNotFoundException when
 * nothing handles the action.
 */
package com.quaroren.base.apn

import android.app.Activity
import android.content.Intent
import android.provider.Settings

/**
 * Opens the system's APN settings.
 */
fun openAPN(activity: Activity) {
    activity.startActivity(Intent(Settings.ACTION_APN_SETTINGS))
}
