/*
 * Shows a confirm dialog: setMealTicketContent sets its message, the submit button calls the
 * registered callback and then dismisses, and cancel only dismisses.
 */
package com.evtevia.master.mealticket.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.evtevia.master.R

class YDMealTicketConfirmDialog @JvmOverloads constructor(context: Context,theme: Int=R.style.Transparent) : Dialog(context, theme){
    var mCallMealTicketConfirmDialog: YDCallMealTicketConfirmDialog?=null

    init {
        // The layout is set here, so setMealTicketContent works right after construction.
        initView()
    }

    fun setMealTicketContent(text:String){
        findViewById<TextView>(R.id.tv_meal_ticket_content).setText(text)
    }

    private fun initView() {
        setContentView(R.layout.dialog_meal_ticket_confirm)
        findViewById<Button>(R.id.btn_meal_ticket_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btn_meal_ticket_submit).setOnClickListener {
            // The callback is read at click time, so it can be set after construction; if it is
            // null, submit only closes the dialog.
            mCallMealTicketConfirmDialog?.sendMealTicketConfirm()
            dismiss()
        }
    }

    interface YDCallMealTicketConfirmDialog {
        fun sendMealTicketConfirm()
    }
}
