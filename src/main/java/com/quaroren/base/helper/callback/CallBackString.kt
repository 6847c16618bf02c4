/*
 * Single-method listener that receives a String result when work finishes.
 */
package com.quaroren.base.helper.callback

interface CallBackString{
    fun callback(result:String)
}
