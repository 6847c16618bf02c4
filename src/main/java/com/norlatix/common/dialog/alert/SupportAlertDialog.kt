/*
 * Shows an alert dialog by looking up its views by id and filling them from a DialogStatus passed
 * as the "status" argument, without data binding. All setup happens once in initView, in this
 * order: text, button layout, then click handlers. The two listener fields are read only there, so
 * callers must assign them before the view is initialised; later assignments do not reach the
 * buttons.
 */
package com.norlatix.common.dialog.alert

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.quaroren.base.R
import com.quaroren.base.android.dialog.alert.DialogStatus
import com.quaroren.base.android.dialog.common.SupportBaseDialog
import com.quaroren.base.helper.extended.getDrawable

class SupportAlertDialog : SupportBaseDialog() {

    companion object {
        fun newInstance(): SupportAlertDialog {
            return SupportAlertDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_support_alert
    }

    override fun initView() {
        // Throws if the "status" argument is missing, because the result is forced non-null.
        val status = arguments?.getParcelable<DialogStatus>("status")!!


        view!!.findViewById<TextView>(R.id.tv_title).text = status.title
        view!!.findViewById<TextView>(R.id.tv_content).text = status.msg
        view!!.findViewById<Button>(R.id.bt_dialog_left).text = status.lefttext
        view!!.findViewById<Button>(R.id.bt_dialog_right).text = status.righttext

        // Single-button mode hides the left button and its divider and gives the right button the
        // single-button background. Otherwise both are shown, so a reused view is reset either
        // way.
        if (status.isSingleBTN) {
            view!!.findViewById<Button>(R.id.bt_dialog_left).visibility = View.GONE
            view!!.findViewById<View>(R.id.line_3).visibility = View.GONE
            view!!.findViewById<Button>(R.id.bt_dialog_right).background = getDrawable(R.drawable.selector_dialog_single)
        } else {
            view!!.findViewById<Button>(R.id.bt_dialog_left).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.line_3).visibility = View.VISIBLE
            view!!.findViewById<Button>(R.id.bt_dialog_right).background = getDrawable(R.drawable.selector_dialog_right)

        }

        // Without a listener, each button just dismisses the dialog; with one, dismissal is left
        // to that listener.
        if (leftClickListener != null) {
            view!!.findViewById<Button>(R.id.bt_dialog_left).setOnClickListener(leftClickListener)
        } else {
            view!!.findViewById<Button>(R.id.bt_dialog_left).setOnClickListener {
                dismiss()
            }
        }

        if (rightClickListener != null) {
            view!!.findViewById<Button>(R.id.bt_dialog_right).setOnClickListener(rightClickListener)
        } else {
            view!!.findViewById<Button>(R.id.bt_dialog_right).setOnClickListener {
                dismiss()
            }
        }

    }


    //region onClick
    var leftClickListener: View.OnClickListener? = null
    var rightClickListener: View.OnClickListener? = null
    //endregion
}
