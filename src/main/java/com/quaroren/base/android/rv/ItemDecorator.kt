/*
 * Hook the adapters call after binding each row.
 */
package com.quaroren.base.android.rv

interface ItemDecorator {
    /**
     * 装饰item
     */
    fun decorator(holder: BindingViewHolder<*>, position: Int, viewType: Int)
}
