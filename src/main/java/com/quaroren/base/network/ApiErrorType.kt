package com.quaroren.base.network

import android.content.Context
import androidx.annotation.StringRes
import com.quaroren.base.R

/**
 * The kinds of request failure: HTTP status codes and, for failures without one, local codes.
 */
enum class ApiErrorType(val code: Int, @StringRes private val messageId: Int) {
    INTERNAL_SERVER_ERROR(500, R.string.api_error_internal_server),
    BAD_GATEWAY(502, R.string.api_error_bad_gateway),
    NOT_FOUND(404, R.string.api_error_not_found),
    NETWORK_NOT_CONNECT(1001, R.string.api_error_network_not_connect),
    CONNECTION_TIMEOUT(1002, R.string.api_error_connection_timeout),
    UNEXPECTED_ERROR(1003, R.string.api_error_unexpected);

    fun getApiErrorModel(context: Context): ApiErrorModel = ApiErrorModel(code, context.getString(messageId))
}
