/*
 * Holds a data binding for a RecyclerView row, whose root view becomes the item view.
 */
package com.quaroren.base.android.rv

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder<T : ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
