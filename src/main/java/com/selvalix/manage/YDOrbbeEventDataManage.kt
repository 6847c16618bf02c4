/*
 * Holds one shared instance, created on first access, whose selvalixEvent field passes an event
 * between callers and starts out null.
 */
package com.selvalix.manage

import com.selvalix.event.SelvalixEvent

/**
 * Selvalix 事件数据的单例持有类
 */
class YDOrbbeEventDataManage {
    companion object {

        fun shareInstance(): YDOrbbeEventDataManage {
            return Holder.INSTANCE
        }

    }

    private object Holder { val INSTANCE = YDOrbbeEventDataManage() }

    var selvalixEvent: SelvalixEvent? = null

}
