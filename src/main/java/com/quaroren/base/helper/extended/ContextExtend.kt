/*
 * Extension functions that let activities and fragments swap fragments, start components from a
 * reified class, and turn errors or messages into dialogs and toasts. Fragment helpers build one
 * transaction per call and commit it allowing state loss. The error paths log the throwable and
 * then pick dialog content by exception type. An ApiException supplies its own code and message;
 * other throwables get a text from getExceptionDescription and the code -1024. Dialogs are set up
 * through a Parcelable DialogStatus stored under the "status" argument key before show, and their
 * click listeners run the caller's job before dismissing.
 */
package com.quaroren.base.helper.extended

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.apkfuns.logutils.LogUtils
import com.norlatix.common.dialog.alert.AlertDialog
import com.norlatix.common.dialog.alert.SupportAlertDialog
import com.norlatix.common.save.clearSp
import com.norlatix.common.widget.ToastUtil
import com.quaroren.base.R
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.android.dialog.alert.DialogStatus
import com.quaroren.base.constant.BundleName
import com.quaroren.base.exception.ApiException
import com.quaroren.base.exception.EmptyException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Hides current, adds targetFg to R.id.container only the first time, then shows it, so switching
 * keeps each fragment instance and its view rather than recreating them. If current and targetFg
 * are the same fragment, the hide and show land in one transaction and it ends up visible.
 * commitAllowingStateLoss avoids the exception a plain commit throws after onSaveInstanceState, at
 * the cost of the change possibly not being restored.
 */
fun AppCompatActivity.switchFragment(current: Fragment?, targetFg: Fragment, tag: String? = null) {
    val transaction = supportFragmentManager.beginTransaction()
    if (current != null) transaction.hide(current)
    if (!targetFg.isAdded) {
        tag?.let { transaction.add(R.id.container, targetFg, it) } ?: transaction.add(R.id.container, targetFg)
    }
    transaction.show(targetFg)
    transaction.commitAllowingStateLoss()
}

/**
 * Same hide, add and show sequence as the overload above, but the container is the caller's res
 * id. Because tag comes before res, res must be passed by name or after an explicit tag.
 */
fun AppCompatActivity.switchFragment(current: Fragment?, targetFg: Fragment, tag: String? = null, res: Int) {
    val transaction = supportFragmentManager.beginTransaction()
    if (current != null) transaction.hide(current)
    if (!targetFg.isAdded) {
        tag?.let { transaction.add(res, targetFg, it) } ?: transaction.add(res, targetFg)
    }
    transaction.show(targetFg)
    transaction.commitAllowingStateLoss()
}

/**
 * Removes whatever fragments sit in containerId and adds fragment. The default tag is the class's
 * simple name, so fragments of the same class share a tag unless one is passed.
 */
fun AppCompatActivity.replaceFragment(containerId: Int, fragment: Fragment, tag: String = fragment::class.java.simpleName) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.replace(containerId, fragment, tag)
    transaction.commitAllowingStateLoss()
}

/**
 * Always logs the error, then toasts only for the three handled families and only when the
 * throwable carries a message. Anything else, or a handled type with a null message, is only
 * logged.
 */
fun Activity.dispatchFailure(error: Throwable) {
    LogUtils.tag("applog").i(error)
    if (error is EmptyException) {
        if (error.message != null) ToastUtil.showToast("EmptyException")
    } else if (error is SocketTimeoutException) {
        if (error.message != null) ToastUtil.showToast("超时")
    } else if ((error is UnknownHostException || error is ConnectException) && error.message != null) {
        ToastUtil.showToast("未连接")
    }
}

/**
 * The reified type builds an explicit Intent for T without the caller passing a Class; a null
 * bundle adds no extras.
 */
inline fun <reified T : Activity> Context.startActivityByEx(bundle: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    if (bundle != null) intent.putExtras(bundle)
    startActivity(intent)
}

/**
 * Same as startActivityByEx, but hands the Intent to startService.
 */
inline fun <reified T : Service> Context.startServiceByEx(bundle: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    if (bundle != null) intent.putExtras(bundle)
    startService(intent)
}

/**
 * Returns without logging when the activity is finishing or destroyed, so no dialog is attached to
 * a dying window. For ApiException the dialog carries the server code and msg. Other types fill
 * the message with the class name and the message, separated by a newline.
 */
fun BaseActivity.handleException(e: Throwable?) {
    if (isFinishing || isDestroyed)
        return
    e.run { logException(this) }
    val dialog = com.norlatix.common.dialog.alert.AlertDialog.newInstance()
    var status: DialogStatus? = null
    if (e is ApiException) {
        status = DialogStatus(true, "提示", e.code, e.msg)
        // The three bundle-name checks are separate ifs, not else branches, so each is tested on
        // every click; a name matching none of them routes nowhere.
        if (e.code == 10001 || e.code == 10002) {
            dialog.rightClickListener = (View.OnClickListener {
                if (BundleName.currentBundleName.equals("com.evtevia.property")) {
                    this.startActivityByARouter("/applib/WebViewActivity")
                }
                if (BundleName.currentBundleName.equals("com.evtevia.payment")) {
                    this.startActivityByARouter("/payment/LoginActivity")
                }
                if (BundleName.currentBundleName.equals("com.silurian.exame")) {
                    this.startActivityByARouter("/education/YDEducationLoginActivity")
                }
            })
        }
    } else if (e is UnknownHostException) {
        // UnknownHostException gets its own title and code 0 instead of the
        // getExceptionDescription text used below.
        status = DialogStatus(true, "无网络，请您检查网络或重插线缆", 0, e.javaClass.name + "\n" + e.message)
    } else {
        status = DialogStatus(true, e.getExceptionDescription(), -1024, e!!.javaClass.name + "\n" + e.message)
    }
    val bundle = Bundle()
    bundle.putParcelable("status", status)
    dialog.arguments = bundle
    // DialogFragment.show commits a transaction and can throw once the activity has saved its
    // state; the exception is logged instead of propagating.
    try {
        dialog.show(supportFragmentManager, "alertException")
    } catch (e: Exception) {
        LogUtils.tag("applog").e(e)
    }
}

/**
 * Like the BaseActivity overload, except there is no UnknownHostException branch. That error
 * therefore gets the getExceptionDescription title and code -1024, and a failure in show is
 * dropped without logging.
 */
fun AppCompatActivity.handleException(e: Throwable?) {
    if (isFinishing || isDestroyed)
        return
    e.run { logException(this) }
    val dialog = AlertDialog.newInstance()
    var status: DialogStatus? = null
    if (e is ApiException) {
        status = DialogStatus(true, "提示", e.code, e.msg)
        if (e.code == 10001 || e.code == 10002) dialog.rightClickListener = (View.OnClickListener {
            if (BundleName.currentBundleName.equals("com.evtevia.property")) {
                this.startActivityByARouter("/applib/WebViewActivity")
            }
            if (BundleName.currentBundleName.equals("com.evtevia.payment")) {
                this.startActivityByARouter("/payment/LoginActivity")
            }
            if (BundleName.currentBundleName.equals("com.silurian.exame")) {
                this.startActivityByARouter("/education/YDEducationLoginActivity")
            }
        })
    } else {
        status = DialogStatus(true, e.getExceptionDescription(), -1024, e!!.javaClass.name + "\n" + e.message)
    }

    val bundle = Bundle()
    bundle.putParcelable("status", status)
    dialog.arguments = bundle
    try {
        dialog.show(supportFragmentManager, "alertException")
    } catch (e: Exception) {
    }
}

/**
 * Shows a notice whose right button finishes the activity; it does not check isFinishing before
 * showing.
 */
fun BaseActivity.closePageDialog(msg: String) {
    val dialog = AlertDialog.newInstance()
    val status = DialogStatus(true, "提示", 0, msg)
    dialog.rightClickListener = (View.OnClickListener {
        finish()
    })
    val bundle = Bundle()
    bundle.putParcelable("status", status)
    dialog.arguments = bundle
    dialog.show(supportFragmentManager, "close")
}

/**
 * Codes strictly between 10000 and 11000 go to the login dialog: 10500 matches, while 10000 and
 * 11000 fall through. Every other code, including 50007, 50008 and 50015, ends in showTips.
 */
fun BaseActivity.handleStatus(code: Int, message: String) {
    when {
        code > 10000 && code < 11000 ->
            this.showErrorGoToLogin(code, message)
        code == 50007 || code == 50008 || code == 50015 ->
            this.showTips(code, message)
        else//通用显示dialog处理
        ->
            this.showTips(code, message)
    }
}

/**
 * Only the left button is shown. Pressing it clears stored preferences with clearSp, shows a
 * toast, starts the activity named by a fixed class-name string and finishes this one. The content
 * is the message followed by the code in full-width parentheses, e.g. "bad（10003）"; a null message
 * leaves contentMsg unset.
 */
private fun BaseActivity.showErrorGoToLogin(code: Int, message: String?) {
    val dialog = com.norlatix.common.dialog.CommonDialog(this)
    if (message != null) {
        dialog.contentMsg = "$message（$code）"
    }
    dialog.hideRightButton()
    dialog.leftButtonMsg = "确定"
    dialog.setOnLeftButtonOnClickListener(com.norlatix.common.dialog.CommonDialog.LeftButtonOnClickListener {
        clearSp()
        ToastUtil.showToast("跳转到登录页")
        val intent = Intent()
        intent.setClassName(this, "com.evtevia.property.view.activity.LoginActivity")
        this.startActivity(intent)
        this.finish()
    })
    if (!isFinishing) dialog.show()
}

/**
 * Builds a one-button dialog whose content is the message plus the code, e.g. "failed（50007）".
 * Back presses and outside taps close it without going through the left-button listener, so only
 * the button finishes the activity.
 */
fun BaseActivity.showTips(code: Int, message: String?) {
    val dialog = com.norlatix.common.dialog.CommonDialog(this)
    if (isFinishing || isDestroyed || dialog.isShowing)
        return
    if (message != null) {
        dialog.contentMsg = "$message（$code）"
    }
    dialog.hideRightButton()
    dialog.leftButtonMsg = "确定"
    dialog.setCancelable(true)//带返回键
    dialog.setCanceledOnTouchOutside(true)//带点击外部
    dialog.setOnLeftButtonOnClickListener(com.norlatix.common.dialog.CommonDialog.LeftButtonOnClickListener {
        finish()
    })
    dialog.show()
}


/**
 * Same dialog as showTips, but the content is the bare message and the left-button listener is
 * empty, so closing it never finishes the activity.
 */
fun BaseActivity.showMessageTips(message: String?) {
    val dialog = com.norlatix.common.dialog.CommonDialog(this)
    if (isFinishing || isDestroyed || dialog.isShowing)
        return
    if (message != null) {
        dialog.contentMsg = message.toString()
    }
    dialog.hideRightButton()
    dialog.leftButtonMsg = "确定"
    dialog.setCancelable(true)//带返回键
    dialog.setCanceledOnTouchOutside(true)//带点击外部
    dialog.setOnLeftButtonOnClickListener(com.norlatix.common.dialog.CommonDialog.LeftButtonOnClickListener {

    })
    dialog.show()
}


/**
 * Replaces any existing arguments with a fresh Bundle holding just this pair, so a second call
 * drops the first key. It returns the same fragment for chaining.
 */
fun Fragment.addStringArgs(key: String, value: String): Fragment {
    val args = Bundle()
    args.putString(key, value)
    this.arguments = args
    return this
}

/**
 * The status asks for two buttons with the texts given. Only the right button gets a listener,
 * which runs job and then dismisses; there is no finishing check before show.
 */
fun BaseActivity.showSwitchDialog(msg: String, job: () -> Unit) {
    val dialog = AlertDialog.newInstance()
    val bundle = Bundle()
    bundle.putParcelable("status", DialogStatus(false, "提示", 0, msg, "取消", "确认"))
    dialog.arguments = bundle
    dialog.rightClickListener = (View.OnClickListener {
        job()
        dialog.dismiss()
    })
    dialog.show(supportFragmentManager, "switch")
}

/**
 * Each button runs its own callback first and dismisses afterwards.
 */
fun BaseActivity.showSwitchDialog(msg: String, cancelJob: () -> Unit, confirmJob: () -> Unit) {
    val dialog = AlertDialog.newInstance()
    val bundle = Bundle()
    bundle.putParcelable("status", DialogStatus(false, "提示", 0, msg, "取消", "确认"))
    dialog.arguments = bundle
    dialog.leftClickListener = (View.OnClickListener {
        cancelJob()
        dialog.dismiss()
    })
    dialog.rightClickListener = (View.OnClickListener {
        confirmJob()
        dialog.dismiss()
    })
    dialog.show(supportFragmentManager, "switch")
}


/**
 * Returns null when the activity is finishing or destroyed. Otherwise it returns the dialog even
 * if show threw and the exception was dropped, so a non-null result does not prove the dialog is
 * visible. The status uses code -1024 and no left text; the right button runs job and then
 * dismisses.
 */
fun FragmentActivity.showPromptDialog(isSingleBTN: Boolean = true,
                                      title: String = "提示",
                                      message: String,
                                      righttext: String = "确定",
                                      isCancelable: Boolean = true,
                                      job: () -> Unit = {}): DialogFragment? {
    if (this.isFinishing || this.isDestroyed) {
        return null
    }
    var alert = SupportAlertDialog.newInstance()
    alert.isCancelable = isCancelable
    var status = DialogStatus(isSingleBTN, title, -1024, message, null, righttext, false)
    alert.rightClickListener = (View.OnClickListener {
        job()
        alert.dismiss()
    })
    alert.arguments = Bundle().apply {
        putParcelable("status", status)
    }
    try {
        alert.show(supportFragmentManager, "alertException")
    } catch (e: Exception) {
    }
    return alert
}


/**
 * Two-button variant: code -1025, a left text, and a separate callback per button, each running
 * before dismiss. A call that passes lefttext, leftjob or rightjob can only match this overload.
 */
fun FragmentActivity.showPromptDialog(isSingleBTN: Boolean = true,
                                      title: String = "提示",
                                      message: String,
                                      lefttext: String = "取消",
                                      righttext: String = "确定",
                                      isCancelable: Boolean = true,
                                      leftjob: () -> Unit = {},
                                      rightjob: () -> Unit = {}): DialogFragment? {
    if (this.isFinishing || this.isDestroyed) {
        return null
    }
    var alert = SupportAlertDialog.newInstance()
    alert.isCancelable = isCancelable
    var status = DialogStatus(isSingleBTN, title, -1025, message, lefttext, righttext, false)
    alert.leftClickListener = (View.OnClickListener {
        leftjob()
        alert.dismiss()
    })
    alert.rightClickListener = (View.OnClickListener {
        rightjob()
        alert.dismiss()
    })
    alert.arguments = Bundle().apply {
        putParcelable("status", status)
    }
    try {
        alert.show(supportFragmentManager, "alertException")
    } catch (e: Exception) {
    }
    return alert
}

/**
 * Same as the BaseActivity overload above, but builds a SupportAlertDialog.
 */
fun AppCompatActivity.showSwitchDialog(msg: String, job: () -> Unit) {
    val dialog = SupportAlertDialog.newInstance()
    val bundle = Bundle()
    bundle.putParcelable("status", DialogStatus(false, "提示", 0, msg, "取消", "确认"))
    dialog.arguments = bundle
    dialog.rightClickListener = (View.OnClickListener {
        job()
        dialog.dismiss()
    })
    dialog.show(supportFragmentManager, "switch")
}

/**
 * Does nothing when activity is not an AppCompatActivity, including when it is null because the
 * fragment is detached. It uses the activity's fragment manager, not the child manager.
 */
fun Fragment.showSwitchDialog(msg: String, job: () -> Unit) {
    if (activity is AppCompatActivity) {
        val compatActivity = activity as AppCompatActivity
        val dialog = SupportAlertDialog.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("status", DialogStatus(false, "提示", 0, msg, "取消", "确认"))
        dialog.arguments = bundle
        dialog.rightClickListener = (View.OnClickListener {
            job()
            dialog.dismiss()
        })
        dialog.show(compatActivity.supportFragmentManager, "switch")
    }
}

/**
 * job receives the code that was shown: the ApiException's code, or -1024 for any other throwable.
 * It runs only when the right button is clicked. For non-API errors the title argument is replaced
 * by the description text.
 */
fun FragmentActivity.handleSupportException(isSingleBTN: Boolean = true,
                                            title: String = "提示",
                                            righttext: String = "确定",
                                            isCancelable: Boolean = true,
                                            e: Throwable?,
                                            job: (Int) -> Unit = {}) {
    if (this.isFinishing || this.isDestroyed) {
        return
    }
    e.run { logException(this) }
    var alert = SupportAlertDialog.newInstance()
    alert.isCancelable = isCancelable
    var status: DialogStatus? = null
    if (e is ApiException) {
        status = DialogStatus(isSingleBTN, title, e.code, e.msg, null, righttext)
        // For 10001 and 10002 the route is chosen by packageName before job runs. The property and
        // quaroren packages, and any package not listed, open nothing.
        if (e.code == 10001 || e.code == 10002) {
            alert.rightClickListener = (View.OnClickListener {
                // The route depends on the app's packageName, unlike handleException, which reads
                // BundleName.currentBundleName.
                when (this.packageName) {
                    "com.evtevia.property" -> {
                    }
                    "com.evtevia.payment" -> this.startActivityByARouter("/payment/LoginActivity")

                    "com.evtevia.quaroren" -> {}
                    "com.evtevia.portable" -> {
                        this.startActivityByARouter("/internal/LoginModuleActivity")
                    }
                }
                // job runs after any navigation has been started and before the dialog is
                // dismissed.
                job(e.code!!)
                alert.dismiss()
            })
        } else {
            alert.rightClickListener = (View.OnClickListener {
                job(e.code!!)
                alert.dismiss()
            })
        }

    } else {
        status = DialogStatus(isSingleBTN, e.getExceptionDescription(), -1024, e!!.javaClass.name + "\n" + e.message, null, righttext)
        alert.rightClickListener = (View.OnClickListener {
            job(-1024)
            alert.dismiss()
        })
    }
    alert.arguments = Bundle().apply {
        putParcelable("status", status)
    }
    try {
        alert.show(supportFragmentManager, "alertException")
    } catch (e: Exception) {
    }
}

/**
 * Throws when the fragment is detached or hosted by an activity that is not a FragmentActivity.
 * Otherwise it delegates with every default, so the job does nothing and the dialog is
 * single-button and cancelable.
 */
fun Fragment.handleSupportException(e: Throwable?) {
    if (this.activity !is FragmentActivity) {
        throw Exception("activity is not FragmentActivity")
    }
    (this.activity as FragmentActivity).handleSupportException(e = e)
}

/**
 * The checks run top to bottom and the first matching type wins; a null receiver, or any type not
 * listed, gets the last generic text.
 */
fun Throwable?.getExceptionDescription(): String {
    return when {
        this is UnknownHostException -> "网络不通，请检查是否有网络"
        this is SocketTimeoutException -> "请求超时，请重试"
        this is SSLHandshakeException -> "网络不稳定，请重启"
        this is SSLPeerUnverifiedException -> "网络不稳定，请检查网络环境"
        this is ConnectException -> "连接异常，请检查网络环境"
        else -> "网络异常，请稍后重试"
    }
}
