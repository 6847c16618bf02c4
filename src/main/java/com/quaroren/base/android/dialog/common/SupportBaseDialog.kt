/*
 * Base class for DialogFragment dialogs, where a subclass supplies a layout id and an initView
 * hook. onCreateView removes the title, clears the window background and centers the window, then
 * inflates that layout. initView runs from onActivityCreated, once the view exists. show and
 * dismiss are guarded so that repeated or early calls are skipped.
 */
package com.quaroren.base.android.dialog.common

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 *
 * 自定义dialog,基类
 *
 * */
abstract class SupportBaseDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // requestWindowFeature must run before the dialog's content is set, which is why it comes
        // here, ahead of the inflated view.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)//去标题
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))//设置背景
        dialog!!.window!!.setGravity(Gravity.CENTER)//设置屏幕位置
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Only a fragment that is not added, visible or being removed is shown, and any other call
        // is ignored.
        if (!isAdded && !isVisible && !isRemoving) {
            if (!isShowing()) {
                super.show(manager, tag)
            } else {
                dismiss()
                super.show(manager, tag)
            }
        }
    }

    override fun dismiss() {
        if (dialog != null) {
            super.dismiss()
        }
    }

    fun isShowing(): Boolean {
        return dialog != null && dialog!!.isShowing
    }
}
