/*
 * Tells the caller whether the cookie request got a response or failed.
 */
package com.evtevia.educationlib.webview.viewmodel

interface CallBackEducationWebViewViewModel {
    fun onResponse()
    fun onFailure()
}
