/*
 * Single-method listener that passes a Boolean result back to its caller.
 */
package com.quaroren.base.callback

interface YDBooleanCallback {
    fun callback(back : Boolean)
}
