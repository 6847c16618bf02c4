/*
 * Opens the JD mobile home page through the Kepler SDK web view service and mirrors the SDK's
 * progress with a loading dialog. The listener shows the dialog while status is 1, and otherwise
 * clears the stored task and dismisses the dialog. The task returned by openJDUrlPage is kept so
 * that cancelling the dialog can cancel that task. All dialog work is posted through one handler.
 */
package org.apache.cordova.plugin.YDOpenJDKepler

import android.app.Activity
import android.os.Handler

import com.apkfuns.logutils.LogUtils
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KelperTask
import com.kepler.jd.sdk.bean.KeplerAttachParameter

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException

import com.quaroren.base.android.dialog.LoadingDialog

class YDOpenJDKepler : CordovaPlugin() {
    val TAG = "YDOpenJDKepler"
    var mActivity: Activity? = null
    /**
     * A Handler built with no argument binds to the looper of the thread that constructs the
     * plugin. onStatus posts through it, so the dialog is shown and dismissed on that thread
     * whatever thread the SDK calls back on.
     */
    var mHandler = Handler()
    val timeOut = 15
    /**
     * jingdong urlString
     */
    val jdHomeUrl = "http://m.jd.com"
    /**
     * 第三方点击唤醒的参数
     */
    var mKeplerAttachParameter = KeplerAttachParameter()
    /**
     * 内存中保持住一个KelperTask对象
     */
    internal var mKelperTask: KelperTask? = null
    /**
     * 唤醒事件的回调监听：status为1时显示加载框，否则关闭加载框
     * 在主线程中刷新界面
     */
    internal var mOpenAppAction: OpenAppAction = object : OpenAppAction {
        override fun onStatus(status: Int) {
            mHandler.post {
                if (status == 1) {
                    dialogShow()
                } else {
                    // The task is cleared before dismissing, so a cancel that arrives afterwards
                    // finds no task and does nothing.
                    mKelperTask = null
                    dialogDismiss()
                }
            }
        }
    }
    //dialog
    internal var dialog: LoadingDialog? = null

    internal fun dialogShow() {
        if (mActivity != null) {
            // The dialog is built once and reused. Its cancel listener reads mKelperTask when the
            // cancel happens, so it acts on whichever task is current at that moment.
            if (dialog == null) {
                // The dialog stays bound to the activity it was first shown in, even if execute
                // later stores a different activity.
                dialog = LoadingDialog(mActivity!!)
                dialog!!.setOnCancelListener { dialog ->
                    if (mKelperTask != null) {
                        mKelperTask!!.setCancel(true)
                    }
                }
            }

            dialog!!.show()
        }
    }

    internal fun dialogDismiss() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    override fun pluginInitialize() {
        super.pluginInitialize()
        LogUtils.tag(TAG).i("WorkspacePlugin pluginInitialize ")
    }

    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callback: CallbackContext): Boolean {
        // Action and args are ignored, so every call opens the same page. Each call replaces the
        // stored task with the newest one.
        mActivity = cordova.getActivity()
        try {
                mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(jdHomeUrl, mKeplerAttachParameter, cordova.getActivity(), mOpenAppAction, timeOut)
                return true
        } catch (e: Exception) {

        }

        // false only when the page open could not be started.
        return false
    }


}
