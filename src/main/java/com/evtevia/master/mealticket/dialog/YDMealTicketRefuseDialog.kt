/*
 * Shows a refuse dialog with a text field: submit passes the typed text to the registered callback
 * and then dismisses, and cancel only dismisses.
 */
package com.evtevia.master.mealticket.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.evtevia.master.R

class YDMealTicketRefuseDialog @JvmOverloads constructor(context: Context,theme: Int=R.style.Transparent) : Dialog(context, theme){
    var mCallMealTicketRefuseDialog: YDCallMealTicketRefuseDialog?=null

    init {
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_meal_ticket_refuse)
        findViewById<Button>(R.id.btn_meal_ticket_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btn_meal_ticket_submit).setOnClickListener {
            // The text is read at click time, so an empty field sends an empty string; with no
            // callback set, nothing is sent.
            if (mCallMealTicketRefuseDialog!=null) mCallMealTicketRefuseDialog?.sendMealTicketRefuse(findViewById<EditText>(R.id.add_content).getText().toString())
            dismiss()
        }
    }

    interface YDCallMealTicketRefuseDialog {
        fun sendMealTicketRefuse(content: String)
    }
}
