/*
 * Wraps runtime permission checks and requests for activities and fragments. The fragment versions
 * delegate to the host activity and throw if the fragment is not attached. Results of a request
 * arrive in the activity's result callback, where isAllPermissionAgree checks the returned codes.
 */
package com.quaroren.base.helper.extended

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.quaroren.base.android.activity.BaseSupportActivity

/**
 * Does nothing below M. Requests whenever the permission is not granted, whether or not it was
 * asked before. A null permission throws.
 */
fun Activity.requestPermission(requestCode: Int, permission: String?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (checkSelfPermission(permission!!) != PackageManager.PERMISSION_GRANTED
        ) {
            // 申请权限
            requestPermissions(arrayOf(permission), requestCode)
        }
    }
}
/**
 * Unlike requestPermission, this always sends the request, even for permissions that are already
 * granted.
 */
fun Activity.requestPermissionsEx(permissions: Array<String>, requestCode: Int) {
    ActivityCompat.requestPermissions(this, permissions, requestCode)
}
fun Fragment.requestPermissionsEx(permissions: Array<String>, requestCode: Int) {
    activity!!.requestPermissionsEx( permissions, requestCode)
}
/**
 * Fine and coarse location must both be granted; below M this returns false.
 */
fun Activity.hasLocationPermission(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val fine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        val coarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        return fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED
    }
    return false
}
/**
 * Every permission must be granted, and an empty array gives true. Once one check fails, the &&
 * skips the checks for later entries.
 */
fun Activity.checkPermissionEx(permissions: Array<String>): Boolean {
    var success = true
    permissions.forEach {
        success = success && ContextCompat.checkSelfPermission(
            this,
            it
        ) == PackageManager.PERMISSION_GRANTED
    }

    return success
}
fun Fragment.checkPermissionEx(permissions: Array<String>): Boolean {
    return activity!!.checkPermissionEx(permissions)
}
/**
 * An empty result array, as a cancelled request gives, counts as all granted.
 */
fun BaseSupportActivity.isAllPermissionAgree(grantResults: IntArray): Boolean {
    var success = true
    for (result in grantResults) {
        success = success && result == PackageManager.PERMISSION_GRANTED
    }

    return success
}
