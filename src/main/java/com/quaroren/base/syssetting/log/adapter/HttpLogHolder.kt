/*
 * Inflates one item_httplog row per holder and looks up its two TextViews once, at construction.
 * Each bind then fills them with the log's message and its start time.
 */
package com.quaroren.base.syssetting.log.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norlatix.common.db.HttpLogBean
import com.norlatix.common.time.DateUtil
import com.quaroren.base.R

class HttpLogHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_httplog, parent, false)
) {

    val tv_content = itemView.findViewById<TextView>(R.id.tv_content)
    val tv_time = itemView.findViewById<TextView>(R.id.tv_time)

    /**
     * Runs on every rebind and overwrites both labels, so a recycled row never shows the previous
     * log's text.
     */
    fun bindTo(log: HttpLogBean) {
        tv_content.text = log.message
        // The time label shows log.time formatted by DateUtil.getMillisecondStr.
        tv_time.text = "请求开始：${DateUtil.getMillisecondStr(log.time)}"
    }
}
