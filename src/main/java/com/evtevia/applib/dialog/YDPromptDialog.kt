/*
 * Shows a prompt dialog whose text is set by the caller and whose single button dismisses it.
 */
package com.evtevia.applib.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import com.evtevia.applib.R

class YDPromptDialog(
    context: Context,
    themeResId: Int = R.style.ActionSheetDialogStyle
) : Dialog(
    context,
    themeResId
) {


    /**
     * The layout is set during construction, so setPromptContent can be called right after the
     * dialog is created.
     */
    init {
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_prompt)
        val promptKnow = findViewById<TextView>(R.id.tv_prompt_know)
        promptKnow.setOnClickListener { dismiss() }

    }

    fun setPromptContent(content: String) {
        val promptContent = findViewById<TextView>(R.id.tv_prompt_content)
        promptContent.text = content
    }
}
