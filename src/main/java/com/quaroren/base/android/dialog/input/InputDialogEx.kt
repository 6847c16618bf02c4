package com.quaroren.base.android.dialog.input

import android.app.Activity

/**
 * One shared dialog for the whole process. It is built again when another Activity opens it, and
 * each call sets its own callback.
 */
var inputDialog: InputDialog? = null

fun Activity.openInputDialog(job: (String) -> Unit) {
    if (inputDialog?.ownerActivity != this) {
        inputDialog = InputDialog(this)
        inputDialog!!.setOwnerActivity(this)
    }
    inputDialog!!.setRightBTNClick { result ->
        job(result)
    }
    inputDialog!!.show()
}

/**
 * 设置人脸设置按钮点击事件
 */
fun Activity.openFaceSettingInputDialog(job: (String) -> Unit) {
    // Shares the instance with openInputDialog; the last opener decides the click behavior.
    if (inputDialog?.ownerActivity != this) {
        inputDialog = InputDialog(this)
        inputDialog!!.setOwnerActivity(this)
    }
    inputDialog!!.setRightBTNClick {
        job(it)
        inputDialog!!.removeInputCommand()
        inputDialog!!.dismiss()
    }
    inputDialog!!.show()
}
