package com.quaroren.base.helper.extended

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * 定位
 */
@SuppressLint("MissingPermission")
fun Activity.getCurrentLocation(): Location? {

    val locationManager =
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // 请求定位权限
    requestPermission(101, Manifest.permission.ACCESS_FINE_LOCATION)
    requestPermission(101, Manifest.permission.ACCESS_COARSE_LOCATION)
    requestPermission(101, Manifest.permission.ACCESS_FINE_LOCATION)
    // Reads only cached fixes; no new location is requested here. The requests above answer
    // later, so until location is granted this gives null.
    return try {
        getBestLocation(locationManager)
    } catch (e: SecurityException) {
        null
    }
}

/**
 * 先取GPS的最后位置，取不到再取网络定位的最后位置
 */
private fun getBestLocation(locationManager: LocationManager?): Location? {
    var result: Location? = null
    if (locationManager != null) {
        // GPS first, network as fallback. Returns null when neither provider has a last fix or the
        // manager is null. Without location permission this throws SecurityException.
        var temp = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if (temp == null) {
            temp = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

        }
        result = temp
    }
    return result
}
