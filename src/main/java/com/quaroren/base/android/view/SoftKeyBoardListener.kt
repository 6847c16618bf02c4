/*
 * Detects the soft keyboard opening and closing by watching the visible display height of an
 * activity's window. The constructor registers a global layout listener on the decor view. On each
 * layout pass it compares the visible frame height with the last recorded height. When the height
 * shrank or grew by more than 200 pixels, it reports the difference to the listener and records
 * the new height. In the shown code the layout listener is never removed.
 */
package com.quaroren.base.android.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 描述:监听界面软键盘
 *
 */

class SoftKeyBoardListener(activity: Activity) {

    private var rootView: View? = null //activity的根视图
    /**
     * Height in pixels; 0 means no layout pass has been seen yet.
     */
    var rootViewVisibleHeight: Int = 0  //纪录根视图的显示高度
    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

    init {
        //获取activity的根视图
        rootView = activity.window.decorView

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView!!.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    //获取当前根视图在屏幕上显示的大小
                    val r = Rect()
                    rootView!!.getWindowVisibleDisplayFrame(r)
                    val visibleHeight = r.height()
                    println("$visibleHeight")
                    // The first layout pass only records the starting height and fires no
                    // callback.
                    if (rootViewVisibleHeight == 0) {
                        rootViewVisibleHeight = visibleHeight
                        return
                    }
                    //根视图显示高度没有变化，可以不用处理,可以看作软键盘显示或者隐藏都没改变
                    if (rootViewVisibleHeight == visibleHeight) {
                        return
                    }

                    //根视图的显示消失高度发生了变化
                    //根视图高度变小，可以看做软键盘显示
                    if (rootViewVisibleHeight - visibleHeight > 200) {
                        onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                        rootViewVisibleHeight = visibleHeight
                        return
                    }
                    //根视图的高度变大，可以看做软键盘隐藏
                    if (visibleHeight - rootViewVisibleHeight > 200) {
                        onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                        rootViewVisibleHeight = visibleHeight
                        return
                    }
                }
            })
    }

    /**
     * Before a listener is set, height changes still move the baseline but produce no callback.
     */
    fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
    }

    /**
     * 定义软件盘的高度变化监听接口
     */
    interface OnSoftKeyBoardChangeListener {
        /**
         * 键盘弹出
         * @param height
         */
        fun keyBoardShow(height: Int)

        /**
         * 键盘收起
         * @param height
         */
        fun keyBoardHide(height: Int)
    }

    /**
     * 设置软件盘的高度变化监听接口
     * @param activity
     * @param onSoftKeyBoardChangeListener
     */
    fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
        // This builds a second, separate instance for the given activity. The listener of the
        // instance it is called on is left unchanged.
        SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener)
    }
}
