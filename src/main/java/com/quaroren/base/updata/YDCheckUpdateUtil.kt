/*
 * Asks the version-config endpoint whether a newer build exists and reports the answer through an
 * optional boolean callback. When download mode is on, it also shows the changelog in a modal
 * dialog that can fetch the package. checkUpdate must run first, because it stores the context and
 * width and builds the dialog views that later code dereferences with !!. Confirm starts a
 * background download that posts progress (what=1) and completion (what=2) to a main-looper
 * Handler, which moves the bar or closes the dialog and starts installation.
 */
package com.quaroren.base.updata

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.quaroren.base.R
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.callback.YDBooleanCallback
import com.quaroren.base.constant.GET_CLOUD_APP_VERSION_CONFIG
import com.quaroren.base.helper.extended.async
import com.quaroren.base.helper.extended.handleResult
import com.quaroren.base.helper.extended.sgcc.getRequestBody
import com.quaroren.base.jetpack.api.ApiService
import com.quaroren.base.widget.NumberProgressBar.NumberProgressBar

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import okhttp3.ResponseBody

/**
 *新版检测更新工具
 */
class YDCheckUpdateUtil {
    private var updateMessage: TextView? = null
    private var updateTitle: TextView? = null
    private var confirmBtn: Button? = null
    private var cancelBtn: Button? = null
    var mContext: Context? = null
    var mWidth: Int = 0
    /**
     * Makes confirm start a download only on its first press; nothing in this class sets it back
     * to true, so later presses only rewrite the message.
     */
    var isFirst: Boolean = true
    private val api = ApiService.getInstance() // 接口服务引用

    /**
     * 是否需要下载
     * true:下载
     * false:不下载 检测当前的版本是否是服务器上的最新版本
     */
    var mDownload: Boolean = false

    /**
     * Assigned only when mDownload is true, yet the confirm handler and the progress Handler read
     * it with !!.
     */
    var mVersionData: YDVersionData? = null
    private var alertAppUpdateDialog: Dialog? = null // 当前版本提示对话框
    private var softUpdateProcessBar: NumberProgressBar? = null
    /**
     * Set by the cancel button; the download loop stops at its next check, leaving a partial file
     * and sending no completion message.
     */
    private var mIsCancel: Boolean = false
    /**
     * Running byte count written by the download thread and read on the main thread to move the
     * bar.
     */
    private var mProgress: Int = 0
    /**
     * Stays empty until the download thread assigns the folder; the completion step and installAPK
     * rebuild the file path from it.
     */
    var mSavePath = ""
    private var mBooleanCallback: YDBooleanCallback? = null

    /**
     * Only one callback is held, so a second call replaces the first.
     */
    fun addBooleanCallback(booleanCallback: YDBooleanCallback) {
        mBooleanCallback = booleanCallback
    }

    /**
     * A width of 0 makes initDialog fall back to its default.
     */
    fun checkUpdate(context: Context, width: Int, download: Boolean) {
        mContext = context
        mWidth = width
        mDownload = download
        initDialog()
        requestCheckUpdate(true)
    }

    private fun requestCheckUpdate(limit: Boolean) {
        // Failures reach the empty error lambda, so on a network error the callback is never
        // called.
        api.requestForJson(getRequestBody(getCheckUpdateCommitData(limit), GET_CLOUD_APP_VERSION_CONFIG))
                .async()
                .handleResult<YDVersionData>()
                .subscribe({
                    // Both install_url and version must be non-empty; the callback gets true even
                    // when mDownload is false, so callers can use this as a plain check.
                    if (!TextUtils.isEmpty(it.install_url) && !TextUtils.isEmpty(it.version)) {
                        if (mDownload) {
                            mVersionData = it
                            showUpdateDialog(it.changelog)
                        }
                        mBooleanCallback?.callback(true)
                    } else {
                        mBooleanCallback?.callback(false)
                    }
                }, {
                    // 请求失败时忽略
                })
    }

    /**
     * With limit true the map has only bundle_id and current_version; with limit false it also
     * carries get_version_only=1, and the version code is sent as a string.
     */
    private fun getCheckUpdateCommitData(limit: Boolean): Map<String, Any> {
        if (limit) {
            return mapOf(
                    Pair("bundle_id", mContext!!.packageName),
                    Pair("current_version", "${CommonUtil.getVersionCode(mContext)}")
            )
        }
        return mapOf(
                Pair("bundle_id", mContext!!.packageName),
                Pair("current_version", "${CommonUtil.getVersionCode(mContext)}"),
                Pair("get_version_only", 1)
        )
    }

    /**
     * Any exception, including one from calling this before initDialog, is caught and reported to
     * Sentry. An empty changelog leaves the layout's existing message text in place.
     */
    internal fun showUpdateDialog(msg: String?) {
        try {
            updateTitle!!.setText(R.string.activity_soft_update_tittle_warning)
            if (!TextUtils.isEmpty(msg)) {
                updateMessage!!.text = msg
            }
            softUpdateProcessBar!!.visibility = View.INVISIBLE
            confirmBtn!!.setText(R.string.activity_soft_update_dialog_confirm_tip)
            cancelBtn!!.setText(R.string.cancel)
            cancelBtn!!.visibility = View.VISIBLE
            alertAppUpdateDialog!!.setCanceledOnTouchOutside(false)
            alertAppUpdateDialog!!.setCancelable(false)
            alertAppUpdateDialog!!.show()

        } catch (e: Exception) {
            YDSentry.sendInfoSentry("SoftCheckUpdateUtil - showUpdateDialog - catch: ${e.message}")

        }
    }


    @SuppressLint("InflateParams")
    internal fun initDialog() {
        val layout = LayoutInflater.from(mContext).inflate(
                R.layout.activity_app_update_downloaded_info_show, null
        ) as LinearLayout

        alertAppUpdateDialog = Dialog(mContext!!, R.style.Dialog_loading)
        alertAppUpdateDialog!!.window!!.setGravity(Gravity.CENTER)
        alertAppUpdateDialog!!.window!!.setContentView(layout)
        // Example: width 0 becomes 450, so the dialog is (450 * 0.9).toInt() = 405 pixels wide.
        if (mWidth == 0) {
            mWidth = 450
        }
        alertAppUpdateDialog!!.window!!.setLayout((mWidth * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        cancelBtn = layout.findViewById(R.id.app_update_cancel) as Button
        confirmBtn = layout.findViewById(R.id.app_update_confirm) as Button
        confirmBtn?.let {
            it.text = "升级"
        }
        updateTitle = layout.findViewById(R.id.app_update_dialog_title) as TextView
        updateMessage = layout.findViewById(R.id.app_update_dialog_message) as TextView
        softUpdateProcessBar = layout.findViewById(R.id.progressBarUpdate)
        softUpdateProcessBar!!.visibility = View.INVISIBLE
        confirmBtn!!.setOnClickListener { _ -> updateConfigBtn() }
        // Sets the flag after closing the dialog, so a running download stops at its next read.
        cancelBtn!!.setOnClickListener { _ ->
            alertAppUpdateDialog!!.cancel()
            mIsCancel = true
        }

    }

    /**
     * 更新配置按钮关联的点击效果
     */
    private fun updateConfigBtn() {
        if (mVersionData != null) {
            softUpdateProcessBar!!.visibility = View.VISIBLE
        }
        // Replaces the changelog with a do-not-close warning on every press, even when no download
        // starts.
        updateMessage!!.text = "提示： 升级过程中请勿关闭应用！"
        if (isFirst) {
            isFirst = false
            downloadAPK(mVersionData!!.install_url!!.replace("\\", ""))
        }
    }


    /**
     * Bound to the main looper so the download thread's messages update views on the UI thread.
     */
    val mUpdateProgressHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    softUpdateProcessBar!!.max = mVersionData!!.fsize.toInt()
                    softUpdateProcessBar!!.progress = mProgress
                }
                2 -> {
                    // Sent only when the stream reaches its end, never after a cancel or an
                    // exception.
                    alertAppUpdateDialog!!.dismiss()
                    CommonUtil.installApk(mContext , confirmBtn , mSavePath)
                }
            }
        }
    }

    private fun downloadAPK(apkFileUrl: String) {
        Thread(Runnable {
            try {
                // If external storage is not mounted, nothing is downloaded and no message is
                // sent, so the dialog keeps showing the warning.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    // The app's own folder, not shared storage, where another app could replace
                    // the package before it is installed.
                    mSavePath = "${mContext!!.getExternalFilesDir(null)}/" + "oil"
                    val file = File(mSavePath)
                    if (!file.exists()) {
                        file.mkdir()
                    }
                    val url = URL(apkFileUrl)

                    val conn = url.openConnection() as HttpURLConnection
                    conn.connect()
                    if (mVersionData!!.fsize <= 0) mVersionData!!.fsize = conn.contentLengthLong // a version offered by the page (SoftCheckUpdateUtil) has no size
                    val inputStream = conn.inputStream
                    // The file is named after the package name with no extension; installAPK looks
                    // for the same name.
                    val apkFile = File(mSavePath, mContext!!.packageName)
                    val fileOutputStream = FileOutputStream(apkFile)
                    mProgress = 0
                    // A 12 KB buffer; each successful read posts one progress message.
                    val buf = ByteArray(1024 * 12)
                    while (!mIsCancel) {
                        // read returns -1 at end of stream, which is what triggers the completion
                        // message.
                        val numread: Int = inputStream.read(buf)
                        if (numread < 0) {
                            mUpdateProgressHandler.sendEmptyMessage(2)
                            break
                        }
                        mProgress += numread
                        mUpdateProgressHandler.sendEmptyMessage(1)
                        fileOutputStream.write(buf, 0, numread)
                    }
                    fileOutputStream.close()
                    inputStream.close()
                }

            } catch (e: Exception) {
                // Errors are only printed, so the dialog stays open with no progress.
                e.printStackTrace()
            }
        }).start()
    }

    /**
     * 安装本地已经下载好的安装包
     */
    @Suppress("DEPRECATION")
    private fun installAPK() {

        // Rebuilds the path used by downloadAPK; if mSavePath is still empty or the file is
        // missing, it returns without doing anything.
        val apkFile = File(mSavePath, mContext!!.packageName)
        if (!apkFile.exists()) {
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                // Android N and later need a content URI, so the authority
                // "<package>.fileProvider" must match a FileProvider declared by the app.
                val apkUri = FileProvider.getUriForFile(mContext!!,
                        mContext!!.packageName + ".fileProvider", apkFile)
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android O and later without install permission, the user is sent to
                    // settings and this call returns; installation does not resume on its own.
                    val hasInstallPermission = mContext!!.packageManager.canRequestPackageInstalls()
                    if (!hasInstallPermission) {
                        startInstallPermissionSettingActivity()
                        return
                    }
                }

            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The installer starts only if some activity can handle the intent; otherwise nothing
            // happens.
            val availableApp = mContext!!.packageManager.queryIntentActivities(intent, 0)
            if (availableApp.isNotEmpty()) {
                mContext!!.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startInstallPermissionSettingActivity() {
        val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        // NEW_TASK lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext!!.startActivity(intent)
    }

}
