/*
 * Loading dialog that puts the "msg" argument into tv_msg and centers the ll_dialog_loading
 * container once the view exists.
 */
package com.quaroren.base.android.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.ViewDataBinding

import com.quaroren.base.R

class CircleLoadingProgressDialog : BaseDialog<ViewDataBinding>() {
    override fun getLayoutId(): Int =
        R.layout.dialog_alert_0

    override fun initView() {
        val mTvMsg = requireView().findViewById<TextView>(R.id.tv_msg)
        // Arguments must be set before the dialog is shown, or the !! throws; a missing "msg"
        // leaves the text empty.
        mTvMsg.text = arguments!!.getString("msg")
        val mLlDialogLoading = requireView().findViewById<LinearLayout>(R.id.ll_dialog_loading)
        mLlDialogLoading.gravity = Gravity.CENTER
    }
}
