/*
 * List adapter that works like BaseViewAdapter but binds a HairAppointmentClickPresenter as each
 * row's presenter. Rows map one-to-one to list indexes. After the vm and presenter variables are
 * set, pending bindings run immediately and the optional decorator gets the holder, position and
 * view type. Subclasses create the view holders.
 */
package com.quaroren.base.android.rv

import android.content.Context
import android.view.LayoutInflater

import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.databinding.library.baseAdapters.BR
import androidx.recyclerview.widget.RecyclerView

abstract class HairAppointmentViewAdapter<T> constructor(
    context: Context,
    private val list: ObservableList<T>
) : RecyclerView.Adapter<BindingViewHolder<*>>() {
    protected val mLayoutInflater: LayoutInflater
    var itemDecorator: ItemDecorator? = null
    var itemPresenter: HairAppointmentClickPresenter<T>? = null

    init {
        mLayoutInflater = LayoutInflater.from(context)
    }

    fun getItem(position: Int): T {
        return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        val item = getItem(position)
        // setVariable returns false for variables the layout doesn't declare, so layouts without
        // vm or presenter still bind.
        holder.binding?.setVariable(BR.vm, item)
        holder.binding?.setVariable(BR.presenter, itemPresenter)
        holder.binding?.executePendingBindings()
        itemDecorator?.decorator(holder, position, getItemViewType(position))
    }
}
