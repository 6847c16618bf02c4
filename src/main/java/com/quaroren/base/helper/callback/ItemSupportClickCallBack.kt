/*
 * Item listener that is contravariant in T, so a supertype handler fits.
 */
package com.quaroren.base.helper.callback

interface ItemSupportClickCallBack<in T> {
    fun callback(item: T)
}
