/*
 * Base fragment built on RxFragment that, once the host activity exists, keeps it as mContext and
 * runs either lazyLoad or loadData(true), depending on the lazyLoad flag. Later visibility-hint
 * changes update visible and call onVisible or onInvisible. By default onVisible calls lazyLoad
 * again, so a subclass may get lazyLoad more than once.
 */
package com.quaroren.base.android.fragment

import android.content.Context
import android.os.Bundle

import com.trello.rxlifecycle3.components.support.RxFragment

import kotlin.TypeCastException

abstract class BaseFragment : RxFragment() {
    protected lateinit var mContext: Context

    /*Lazy 加载相关*/
    protected var isPrepared = false
    protected var lazyLoad = false
    protected var visible = false
    protected var hasLoadOnce = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if there is no host activity at this point, so subclasses can read mContext from
        // here on.
        mContext = activity ?: throw TypeCastException("null cannot be cast to non-null type android.content.Context")
        if (lazyLoad) {
            lazyLoad()
        } else {
            loadData(true)
        }
    }

    /**
     * 懒加载
     */
    open fun lazyLoad() {}

    open fun loadData(isRefresh: Boolean) {}

    protected open fun onVisible() {
        lazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads userVisibleHint after the super call, which has just stored isVisibleToUser, so
        // both give the same value here.
        if (userVisibleHint) {
            visible = true
            onVisible()
        } else {
            visible = false
            onInvisible()
        }
    }

    open fun onInvisible() {

    }
}
