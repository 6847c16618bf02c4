/*
 * Gates event tracking behind the statistic flag and turns event ids into display names through
 * YDStatisticsModel. Each start or end call returns early when the flag is false or the id is
 * empty. Otherwise it looks up the name and passes it as both name and label to the matching
 * onEventStart or onEventEnd overload. Start calls also record the id in page_id.
 */
package com.quaroren.base.statistics

import android.content.Context

/**
 * 统计类
 */
class YDStatisticsManager {

    companion object {
        fun shareInstance(): YDStatisticsManager {
            return Holder.INSTANCE
        }
    }

    private object Holder {
        val INSTANCE = YDStatisticsManager()
    }

    protected lateinit var mContext: Context
    //统计开关
    var statistic = false
    //统计资源
    val statisticsModel = YDStatisticsModel()
    var page_id = ""

    fun setStatisticsContext(context: Context, bundleName: String) {
        mContext = context
        // Only the two listed bundle names match; any other name yields false.
        statistic = when (bundleName) {
            "com.evtevia.property" -> true
            "com.evtevia.quaroren" -> true
            else -> false
        }
        statistic = false
    }

    /**
     * Dispatches on the exact strings "StartEvent" and "EndEvent"; any other type is ignored.
     */
    fun eventStatistics(eventId: String, eventType: String) {
        if (!statistic || eventId.length == 0) {
            return
        }
        if (eventType.equals("StartEvent")) {
            startEventStatistics(eventId)
        }
        if (eventType.equals("EndEvent")) {
            endEventStatistics(eventId)
        }
    }

    fun startEventStatistics(eventId: String) {
        if (!statistic || eventId.length == 0) {
            return
        }
        // Keeps the raw id of the latest start, not the mapped name.
        page_id = eventId
        onEventStart(eventName(eventId), eventName(eventId))
    }

    fun endEventStatistics(eventId: String) {
        if (!statistic || eventId.length == 0) {
            return
        }
        onEventEnd(eventName(eventId), eventName(eventId))
    }

    /**
     * The Context variants follow the same guard and lookup as the ones above.
     */
    fun startEventStatistics(context: Context, eventId: String) {
        if (!statistic || eventId.length == 0) {
            return
        }
        page_id = eventId
        onEventStart(context, eventName(eventId), eventName(eventId))
    }

    fun endEventStatistics(context: Context, eventId: String) {
        if (!statistic || eventId.length == 0) {
            return
        }
        onEventEnd(context, eventName(eventId), eventName(eventId))
    }

    fun setUserId(userId: String) {
        if (!statistic) {
            return
        }
    }

    fun onEventStart(eventName: String, label: String) {
    }

    fun onEventStart(context: Context, eventName: String, label: String) {
        if (!statistic)
            return
    }

    fun onEventEnd(eventName: String, label: String) {
    }

    fun onEventEnd(context: Context, eventName: String, label: String) {
        if (!statistic)
            return
    }

    /**
     *查找事件名称
     */
    fun eventName(eventId: String): String {
        // Returns the mapped name when present, else the id unchanged: "login" gives 登录, "foo"
        // gives "foo".
        statisticsModel.statisticsMap[eventId]?.apply {
            return this
        }
        return eventId
    }

}
