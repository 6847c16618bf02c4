/*
 * Shows and hides one loading dialog shared by every BaseActivity. Both calls run their work on
 * the UI thread. The isShowing checks stop a second show from stacking and stop a dismiss when
 * nothing is shown.
 */
package com.quaroren.base.helper.extended

import android.os.Bundle

import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.android.dialog.CircleLoadingProgressDialog

/**
 * A single instance serves all activities, so the dialog one activity shows can be dismissed
 * through another.
 */
val loadingProgressDialog: CircleLoadingProgressDialog by lazy { CircleLoadingProgressDialog() }

/**
 * @param: autoDismiss 点击 back 和 外部 旋转框是否消失
 */
fun BaseActivity.showLoading(msg: String = "", autoDismiss: Boolean = true) {
    try {
        runOnUiThread {
            if (!loadingProgressDialog.isShowing()) {
                // The Bundle is rebuilt on every show, so each display carries its own message
                // under the key msg.
                loadingProgressDialog.arguments = Bundle().apply { putString("msg", msg) }
                loadingProgressDialog.isCancelable = autoDismiss
                loadingProgressDialog.show(supportFragmentManager, "LoadingProgressDialog")
            }
        }
    } catch (e: Exception) {
        YDSentry.sendInfoSentry(message = "YDLoadingExtend - BaseActivity - showLoading - catch: ${e.message}")
    }
}

fun BaseActivity.dismissLoading() {
    try {
        runOnUiThread {
            if (loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss()
            }

        }
    } catch (e: Exception) {
        YDSentry.sendInfoSentry(message = "YDLoadingExtend - BaseActivity - dismissLoading - catch: ${e.message}")
    }
}
