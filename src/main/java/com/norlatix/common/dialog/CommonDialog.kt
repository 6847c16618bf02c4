/*
 * Builds a titled message dialog from a fixed layout and exposes its title, body and button labels
 * as text properties backed directly by the views. Both click handlers are installed once in init.
 * The right button only dismisses. The left button dismisses first and then calls whichever
 * listener was registered last, so that callback runs while the dialog is already closing.
 */
package com.norlatix.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.norlatix.common.R

/**
 * A plain two-button dialog. Either button closes it; the left one also runs its listener.
 */
class CommonDialog(context: Context) : Dialog(context) {

    fun interface LeftButtonOnClickListener {
        fun onLeftButtonOnClick()
    }

    private val tvTitle: TextView
    private val tvContent: TextView
    private val btLeft: Button
    private val btRight: Button
    /**
     * Null until setOnLeftButtonOnClickListener runs; a later call replaces the earlier listener.
     */
    private var leftListener: LeftButtonOnClickListener? = null

    var titleMsg: String?
        get() = tvTitle.text.toString()
        set(value) { tvTitle.text = value }
    var contentMsg: String?
        get() = tvContent.text.toString()
        set(value) { tvContent.text = value }
    var leftButtonMsg: String?
        get() = btLeft.text.toString()
        set(value) { btLeft.text = value }
    var rightButtonMsg: String?
        get() = btRight.text.toString()
        set(value) { btRight.text = value }

    init {
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common)
        tvTitle = findViewById(R.id.tv_common_dialog_title)
        tvContent = findViewById(R.id.tv_common_dialog_content)
        btLeft = findViewById(R.id.bt_common_dialog_left)
        btRight = findViewById(R.id.bt_common_dialog_right)
        btLeft.setOnClickListener {
            dismiss()
            leftListener?.onLeftButtonOnClick()
        }
        btRight.setOnClickListener { dismiss() }
    }

    fun setOnLeftButtonOnClickListener(listener: LeftButtonOnClickListener) {
        leftListener = listener
    }

    fun hideRightButton() {
        btRight.visibility = View.GONE
    }
}
