/*
 * Shows stored HttpLogBean rows in a RecyclerView. Submitted lists are diffed by the callback
 * below, each row gets a newly inflated HttpLogHolder, and binding passes the item at that
 * position to the holder's bindTo.
 */
package com.quaroren.base.syssetting.log.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.norlatix.common.db.HttpLogBean

class HttpLogAdapter : ListAdapter<HttpLogBean, HttpLogHolder>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<HttpLogBean>() {
            override fun areItemsTheSame(oldItem: HttpLogBean, newItem: HttpLogBean): Boolean {
                // Rows match on id alone, so a row that keeps its id is updated in place rather
                // than removed and inserted again.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: HttpLogBean, newItem: HttpLogBean): Boolean {
                // Compares with HttpLogBean's equals, so a matched row is rebound only when equals
                // reports a difference.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HttpLogHolder {
        return HttpLogHolder(parent)
    }

    override fun onBindViewHolder(holder: HttpLogHolder, position: Int) {
        // The !! throws if the submitted list holds a null entry.
        holder.bindTo(getItem(position)!!)
    }
}
