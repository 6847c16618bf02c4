package com.quaroren.base.helper.extended

/**
 * The device's product name (Build.DEVICE).
 */
val productDevice: String?
    get() = getProductDevice()
