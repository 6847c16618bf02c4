/*
 * Abstract RecyclerView adapter whose rows are the values of an ObservableArrayMap. Each row binds
 * its value as vm and the shared itemPresenter as presenter, flushes the bindings at once, and
 * then lets an optional itemDecorator adjust the holder. Subclasses supply onCreateViewHolder and
 * decide how map changes are reported.
 */
package com.quaroren.base.android.rv

import android.content.Context
import android.view.LayoutInflater

import androidx.databinding.ObservableArrayMap
import androidx.databinding.ViewDataBinding
import androidx.databinding.library.baseAdapters.BR
import androidx.recyclerview.widget.RecyclerView

abstract class ArrayMapAdapter<K, V> constructor(
    context: Context,
    private val map: ObservableArrayMap<K, V>
) : RecyclerView.Adapter<BindingViewHolder<*>>() {
    protected val mLayoutInflater: LayoutInflater
    var itemDecorator: ItemDecorator? = null
    var itemPresenter: ItemClickPresenter<V>? = null

    init {
        mLayoutInflater = LayoutInflater.from(context)
    }

    fun getItem(position: Int): V {
        // Position is the map's internal index, so row order follows the ArrayMap's storage order
        // rather than insertion order.
        return map.valueAt(position)
    }

    override fun getItemCount(): Int {
        return map.size
    }

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        val item = getItem(position)
        holder.let {
            it.binding?.setVariable(BR.vm, item)
            it.binding?.setVariable(BR.presenter, itemPresenter)
            // Applies the bindings now instead of on the next frame, so a recycled row never shows
            // the previous item's values.
            it.binding?.executePendingBindings()
            // Runs after binding, so a decorator can override anything the layout just set.
            itemDecorator?.decorator(holder, position, getItemViewType(position))
        }
    }
}
