package com.quaroren.base.android.dialog.input

import android.app.Activity

/**
 * One shared dialog for the whole process. The first caller's Activity and callback are kept, and
 * later calls reuse both.
 */
var inputDialog: InputDialog? = null

fun Activity.openInPutDialog(job: (String) -> Unit) {
    if (inputDialog == null) {
        inputDialog = InputDialog(this)
        inputDialog!!.setRightBTNClick { result ->
            job(result)
        }
    }
    inputDialog!!.show()
}

/**
 * 设置人脸设置按钮点击事件
 */
fun Activity.openFaceSttingInPutDialog(job: (String) -> Unit) {
    // Shares the instance with openInPutDialog, so whichever runs first decides the click
    // behavior.
    if (inputDialog == null) {
        inputDialog = InputDialog(this)
        inputDialog!!.setRightBTNClick {
            job(it)
            inputDialog!!.removeInputCommand()
            inputDialog!!.dismiss()
        }
    }
    inputDialog!!.show()
}
