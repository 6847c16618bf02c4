/*
 * Exposes the request header values as properties that call their getters again on every read.
 */
package com.quaroren.base.helper.extended.sgcc

/**
 * The header values of a request, as properties.
 */
val token: String
    get() = getToken()

val deviceID: String
    get() = getDeviceID()

val identity: String
    get() = getIdentity()
