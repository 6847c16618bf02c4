/*
 * One lazily created CircleLoadingProgressDialog is shared by every activity and fragment; the
 * show and dismiss extensions run on the UI thread, and the fragment versions forward to their
 * host activity. Exceptions are reported through YDSentry.sendInfoSentry rather than thrown.
 */
package com.quaroren.base.helper.extended

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.android.dialog.CircleLoadingProgressDialog

/**
 * Loading opener
 */
val loadingProgress: CircleLoadingProgressDialog by lazy {
    // A single instance app-wide means at most one loading dialog is shown at a time.
    CircleLoadingProgressDialog()
}

// FragmentActivity
fun FragmentActivity.showLoading(msg: String = "", autoDismiss: Boolean = true) {
    try {
        runOnUiThread {
            // The one shared dialog can be added only once: a show or dismiss still pending takes
            // effect first, and a dialog still added (here or by another activity) stays as it is.
            loadingProgress.fragmentManager?.executePendingTransactions()
            if (!loadingProgress.isAdded) {
                // The message travels as the "msg" argument; the default is "".
                loadingProgress.arguments = Bundle().apply { putString("msg", msg) }
                // autoDismiss becomes isCancelable, so true lets the user cancel the dialog.
                loadingProgress.isCancelable = autoDismiss
                loadingProgress.show(supportFragmentManager, "loading")
            }
        }
    } catch (e: Exception) {
        YDSentry.sendInfoSentry("LoadingExtend - FragmentActivity - showLoading - catch: " + e.message)
    }
}

fun FragmentActivity.dismissLoading() {
    try {
        runOnUiThread {
            // Dismisses the shared dialog regardless of which activity showed it.
            loadingProgress.dismiss()
        }
    } catch (e: Exception) {
        YDSentry.sendInfoSentry("LoadingExtend - FragmentActivity - dismissLoading - catch: " + e.message)
    }
}

// Fragment

fun Fragment.showLoading(msg: String = "", autoDismiss: Boolean = true) {
    try {
        // With no host activity, nothing is shown.
        activity?.runOnUiThread {
            // Dismissing first, followed by executePendingTransactions in the activity show,
            // removes a visible dialog, so a fragment call replaces it with the new message,
            // whereas the activity call alone keeps the existing dialog.
            this.dismissLoading()
            activity?.showLoading(msg, autoDismiss)
        }
    } catch (e: Exception) {
        YDSentry.sendInfoSentry("LoadingExtend - Fragment - showLoading - catch: " + e.message)
    }
}

fun Fragment.dismissLoading() {
    try {
        activity?.runOnUiThread {
            activity?.dismissLoading()
        }
    } catch (e: Exception) {
        YDSentry.sendInfoSentry("LoadingExtend - Fragment - dismissLoading - catch: " + e.message)
    }
}
