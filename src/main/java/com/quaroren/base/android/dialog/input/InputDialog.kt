/*
 * A plain Dialog with one command text field, a left button and a right button. Each constructor
 * calls init, which sets the layout and makes the left button close the dialog. setRightBTNClick
 * then passes the trimmed field text to a callback, and removeInputCommand empties the field.
 */
package com.quaroren.base.android.dialog.input

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import com.quaroren.base.R
import android.view.View

/**
 *
 * 输入命令对话框
 *
 * */
class InputDialog : Dialog {

    constructor(context: Context) : super(context, R.style.Dialog_loading) {
        init()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) :
            super(context, cancelable, cancelListener) {
        init()
    }

    fun init() {
        // Every constructor calls init. The content view must be set before the views are
        // looked up.
        setContentView(R.layout.dialog_input)
        findViewById<View>(R.id.bt_dialog_left).setOnClickListener {
            dismiss()
        }
    }

    //设置右边点击回调
    fun setRightBTNClick(job: (String) -> Unit) {
        // Each call replaces the earlier listener, so only the latest callback runs, and "  abc "
        // reaches it as "abc".
        findViewById<View>(R.id.bt_dialog_right).setOnClickListener {
            val text = findViewById<EditText>(R.id.et_command)
            val s = text.text.toString()
            job(s.trim())
        }
    }

    override fun show() {
        // Calling show on a dialog that is already showing does nothing.
        if (!isShowing) {
            super.show()
        }
    }

    //移除输入命令
    fun removeInputCommand() {
        val text = findViewById<EditText>(R.id.et_command)
        text.setText("")
    }
}
