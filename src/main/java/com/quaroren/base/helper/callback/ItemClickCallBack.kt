/*
 * Item-click listener that passes both the clicked View and its item.
 */
package com.quaroren.base.helper.callback

import android.view.View

interface ItemClickCallBack<T> {
    fun callback(view: View, item: T)
}
