/*
 * Plain Dialog that uses the XCDialogChose theme by default and sets the dialog_loading layout in
 * init, so it is ready to show right after construction.
 */
package com.quaroren.base.android.dialog

import android.app.Dialog
import android.content.Context

import com.quaroren.base.R

//加载dialog
class LoadingDialog @JvmOverloads constructor(context: Context, theme: Int = R.style.XCDialogChose) :
    Dialog(context, theme) {

    init {
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_loading)
    }

    override fun show() {
        super.show()
    }
}
