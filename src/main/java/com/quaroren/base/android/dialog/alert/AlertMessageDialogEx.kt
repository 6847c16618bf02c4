/*
 * Extension functions that open one shared SupportAlertDialog from a FragmentActivity or a
 * BaseFragment. Each call creates the file-level dialog on first use, points its right-button
 * listener at the caller's job, replaces its arguments with a DialogStatus under "status", and
 * shows it with the tag "messageDialog". Because the instance is shared, each call overwrites the
 * listener and arguments left by the previous one. Exceptions are logged under the "ogami" tag and
 * never rethrown.
 */
package com.quaroren.base.android.dialog.alert

import android.os.Bundle
import android.view.View

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.dialog.alert.SupportAlertDialog
import androidx.fragment.app.FragmentActivity
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.android.fragment.BaseFragment

// shared alert dialog, created on first use
private var mDialog: SupportAlertDialog? = null

//给BaseActivity的扩展
fun FragmentActivity.openAlertSettingDialog(
    title: String,
    content: String,
    leftBTN: String = "取消",
    rightBTN: String = "确定",
    job: (SupportAlertDialog) -> Unit
) {
    // This overload passes false as the first DialogStatus field, with separate left and right
    // labels that have defaults.
    try {
        if (mDialog == null) {
            mDialog = SupportAlertDialog()
        }
        mDialog?.rightClickListener = (View.OnClickListener {
            // job receives the shared dialog itself, so it can act on it, for example dismiss it.
            job(mDialog!!)
        })
        mDialog?.let {
            it.arguments = Bundle().apply {
                putParcelable("status", DialogStatus(false, title, 0, content, leftBTN, rightBTN))
            }
        }
        // An exception from show, such as one thrown after the activity saved its state, is caught
        // below and logged.
        mDialog?.show(supportFragmentManager, "messageDialog")
    } catch (e: Exception) {
        LogUtils.tag("ogami").i(e)
    }
}

//给BaseActivity的扩展
fun FragmentActivity.openAlertSettingDialog(
    title: String,
    content: String,
    rightBTN: String,
    job: (SupportAlertDialog) -> Unit
) {
    try {
        if (mDialog == null) {
            mDialog = SupportAlertDialog()
        }
        mDialog?.rightClickListener = (View.OnClickListener {
            job(mDialog!!)
        })
        mDialog?.let {
            it.arguments = Bundle().apply {
                // Passes true as the first field and uses rightBTN for both button labels.
                putParcelable("status", DialogStatus(true, title, 0, content, rightBTN, rightBTN))
            }
        }
        mDialog?.show(supportFragmentManager, "messageDialog")
    } catch (e: Exception) {
        LogUtils.tag("ogami").i(e)
    }
}

/**
 * A call with only title, content, rightBTN and job resolves to the overload above, since Kotlin
 * prefers the candidate that uses no defaults. The isCancelable set here stays on the shared
 * dialog for later calls through the other overloads, which never reset it.
 */
fun FragmentActivity.openAlertSettingDialog(
    title: String,
    content: String,
    rightBTN: String,
    isCancelable: Boolean = true,
    job: (SupportAlertDialog) -> Unit
) {
    try {
        if (mDialog == null) {
            mDialog = SupportAlertDialog()
        }
        mDialog?.isCancelable = isCancelable
        mDialog?.rightClickListener = (View.OnClickListener {
            job(mDialog!!)
        })
        mDialog?.let {
            it.arguments = Bundle().apply {
                putParcelable("status", DialogStatus(true, title, 0, content, rightBTN, rightBTN))
            }
        }
        mDialog?.show(supportFragmentManager, "messageDialog")
    } catch (e: Exception) {
        LogUtils.tag("ogami").i(e)
    }
}

//给BaseFragment的扩展
fun BaseFragment.openAlertSettingDialog(
    title: String,
    content: String,
    leftBTN: String = "取消",
    rightBTN: String = "确定",
    job: (SupportAlertDialog) -> Unit
) = (activity as BaseActivity).openAlertSettingDialog(title, content, leftBTN, rightBTN, job)
