/*
 * Error status code and message passed to failure callbacks.
 */
package com.quaroren.base.network

data class ApiErrorModel(var status: Int, var message: String)
