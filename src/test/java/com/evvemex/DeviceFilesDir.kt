/*
 * Shadows the top-level getPackageFilePath so it returns the activity's files dir with a trailing
 * slash, letting a file name be appended directly.
 */
package com.evvemex

import android.app.Activity
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** On a device /data/data/<package>/files/ is the app's files dir; under Robolectric that dir lies elsewhere. */
@Implements(className = "com.quaroren.base.helper.extended.FilePathExKt")
class DeviceFilesDir {
    companion object {
        @JvmStatic
        @Implementation
        fun getPackageFilePath(activity: Activity): String = activity.filesDir.path + "/"
    }
}
