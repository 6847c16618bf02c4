/*
 * Single-layout ArrayMapAdapter that inflates layoutRes for every view type and redraws the whole
 * list whenever the map changes.
 */
package com.quaroren.base.android.rv

import android.content.Context
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableMap
import androidx.databinding.ViewDataBinding

open class KVAdapter<K, V> constructor(
    context: Context,
    private val layoutRes: Int, map: ObservableArrayMap<K, V>
) : ArrayMapAdapter<K, V>(context, map) {

    init {
        map.addOnMapChangedCallback(object : ObservableMap.OnMapChangedCallback<ObservableArrayMap<K, V>, K, V>() {
            override fun onMapChanged(sender: ObservableArrayMap<K, V>, key: K) {
                // Each change to any key refreshes every row, with no per-item animations; the key
                // itself is ignored.
                notifyDataSetChanged()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<ViewDataBinding> {
        // Passing parent lets the row's layout params resolve against the RecyclerView, while
        // false leaves attaching to the RecyclerView itself.
        return BindingViewHolder(DataBindingUtil.inflate(mLayoutInflater, layoutRes, parent, false))
    }
}
