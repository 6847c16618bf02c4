/*
 * Shows a data-bound alert dialog whose text comes from a "status" Parcelable argument, held in an
 * injected AlertViewModel. initView injects the view model, binds it and this dialog as presenter
 * into the layout, then loads the status. Clicks on the two buttons go through onClick, which
 * hands each one to a caller-set listener or dismisses the dialog.
 */
package com.norlatix.common.dialog.alert

import android.view.View
import com.apkfuns.logutils.LogUtils
import com.quaroren.base.R
import com.quaroren.base.android.dialog.BaseDialog
import com.quaroren.base.android.dialog.alert.AlertViewModel
import com.quaroren.base.databinding.DialogAlertBinding
import com.quaroren.base.helper.extended.getColor
import com.quaroren.base.injection.component.DaggerDialogComponent
import com.quaroren.base.injection.module.DialogModule
import javax.inject.Inject

class AlertDialog : BaseDialog<DialogAlertBinding>() {

    @Inject
    lateinit var viewModel: AlertViewModel

    companion object {
        fun newInstance(): AlertDialog {
            return AlertDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_alert
    }

    /**
     * Injection must run before the binding block, because viewModel is lateinit and reading it
     * earlier throws.
     */
    override fun initView() {
        DaggerDialogComponent.builder()
            .dialogModule(DialogModule(this))
            .build()
            .inject(this)

        mBinding.apply {
            vm = viewModel
            presenter = this@AlertDialog
            viewModel.status.set(arguments?.getParcelable("status"))
            // The "status" argument is required: if it is missing, get() returns null and the !!
            // throws. With isNoBTN set, the text colour switches to red_point.
            if (viewModel.status.get()!!.isNoBTN) {
                viewModel.textColor.set(getColor(R.color.red_point))
            }
        }
    }

    //region onClick
    var leftClickListener: View.OnClickListener? = null
    var rightClickListener: View.OnClickListener? = null

    /**
     * A set listener replaces dismissal, so it must close the dialog itself if needed. Clicks on
     * other views are ignored.
     */
    override fun onClick(vi: View?) {
        when (vi?.id) {
            R.id.bt_dialog_left -> {
                LogUtils.tag("ogami").i("left click")
                if (leftClickListener != null) {
                    leftClickListener!!.onClick(vi)
                } else {
                    dismiss()
                }
            }
            R.id.bt_dialog_right -> {
                LogUtils.tag("ogami").i("right click")
                if (rightClickListener != null) {
                    rightClickListener!!.onClick(vi)
                } else {
                    dismiss()
                }
            }
        }
    }
    //endregion
}
