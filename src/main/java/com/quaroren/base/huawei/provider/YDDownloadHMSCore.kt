/*
 * Downloads and installs an APK behind a modal dialog. The caller starts with downloadHMSCore,
 * which builds the dialog once and shows it with Download and Cancel buttons. Pressing Download
 * starts one background thread that streams the file into the app's external files folder. That
 * thread reports to mUpdateProgressHandler on the main looper, which moves the progress bar and,
 * when the stream ends, dismisses the dialog and hands the saved path to CommonUtil.installApk.
 * The dialog views, mProgress, mIsCancel and mSavePath are shared between the UI thread and the
 * download thread.
 */
package com.quaroren.base.huawei.provider

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.quaroren.base.R
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.updata.CommonUtil
import com.quaroren.base.widget.NumberProgressBar.NumberProgressBar

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class YDDownloadHMSCore {

    /**
     * Running count of bytes read, written by the download thread and read by the handler for the
     * progress bar.
     */
    private var mProgress = 0
    /**
     * Set by the Cancel button and checked once per loop pass, so a download stops after the read
     * already in progress returns.
     */
    private var mIsCancel = false
    var mContext: Context? = null
    private var updateTitle: TextView? = null
    private var updateMessage: TextView? = null
    private var cancelBtn: Button? = null
    private var confirmBtn: Button? = null

    private var softUpdateProcessBar: NumberProgressBar? = null
    private var alertAppUpdateDialog: Dialog? = null
    var mWidth = 0
    /**
     * Makes the Download button start at most one download per instance.
     */
    var isFirst = true

    /**
     * Empty until the download thread sets it, so the install step must not run before a download
     * has begun.
     */
    var mSavePath = ""
    val mDownloadPath = "https://downloads.example/HMSCore.apk"
    /**
     * Used as the progress bar maximum, against which the byte count in mProgress is measured.
     */
    val mHMSCoreSize = 103734865
    /**
     * Bound to the main looper so the download thread can touch views only through these messages.
     */
    val mUpdateProgressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // The maximum is set again on every update, since only this handler is allowed
                    // to touch the bar.
                    softUpdateProcessBar!!.setMax(mHMSCoreSize)
                    softUpdateProcessBar!!.setProgress(mProgress)
                }
                // Sent once the stream reports end of data, after a last progress update.
                2 -> {
                    alertAppUpdateDialog!!.dismiss()
                    CommonUtil.installApk(mContext, confirmBtn, mSavePath)
                }
            }
        }
    }

    /**
     * The width is stored before initDialog, which sizes the dialog from it.
     */
    fun downloadHMSCore(context: Context, width: Int) {
        mContext = context
        mWidth = width
        initDialog()
        showUpdateHMSCoreDialog("使用该APP需要先安装HMS Core环境")
    }

    private fun showUpdateHMSCoreDialog(msg: String) {
        try {
            // The title and confirm text set from resources here are replaced a few lines below by
            // literal strings.
            updateTitle!!.setText(R.string.activity_soft_update_tittle_warning)

            if (!TextUtils.isEmpty(msg)) {
                updateMessage!!.text = msg
            }
            softUpdateProcessBar!!.visibility = View.INVISIBLE
            confirmBtn!!.setText(R.string.activity_soft_update_dialog_confirm_tip)
            cancelBtn!!.setText(R.string.cancel)
            cancelBtn!!.visibility = View.VISIBLE
            confirmBtn!!.text = "下载"
            updateTitle!!.text = "提示"

            // The dialog cannot be closed by Back or an outside touch, so it only goes away
            // through its buttons or the finished download.
            alertAppUpdateDialog!!.setCanceledOnTouchOutside(false)
            alertAppUpdateDialog!!.setCancelable(false)
            alertAppUpdateDialog!!.show()
        } catch (e: Exception) {
            YDSentry.sendInfoSentry("SoftCheckUpdateUtil - showUpdateDialog - catch: " + e.message)
        }
    }

    /**
     * Must run before showUpdateHMSCoreDialog, which uses every view field this method fills in.
     */
    private fun initDialog() {
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.activity_app_update_downloaded_info_show, null) as LinearLayout
        alertAppUpdateDialog = Dialog(mContext!!, R.style.Dialog_loading)
        alertAppUpdateDialog!!.window!!.setGravity(Gravity.CENTER)
        alertAppUpdateDialog!!.window!!.setContentView(dialogView)
        // With no width given, 450 is used, so the dialog is 405 pixels wide (450 × 0.9).
        if (mWidth == 0) {
            mWidth = 450
        }
        alertAppUpdateDialog!!.window!!.setLayout((mWidth * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        cancelBtn = dialogView.findViewById<View>(R.id.app_update_cancel) as Button
        confirmBtn = dialogView.findViewById<View>(R.id.app_update_confirm) as Button
        confirmBtn!!.text = "安装"
        updateTitle = dialogView
                .findViewById<View>(R.id.app_update_dialog_title) as TextView
        updateMessage = dialogView
                .findViewById<View>(R.id.app_update_dialog_message) as TextView
        updateTitle!!.text = "提示"
        softUpdateProcessBar = dialogView
                .findViewById<View>(R.id.progressBarUpdate) as NumberProgressBar
        softUpdateProcessBar!!.visibility = View.INVISIBLE
        confirmBtn!!.setOnClickListener {
             updateConfigBtn()
        }

        // Cancelling closes the dialog at once, and the flag then stops a running download loop.
        cancelBtn!!.setOnClickListener {
            alertAppUpdateDialog!!.cancel()
            mIsCancel = true
        }
    }

    /**
     * A second press only shows the bar again and resets the message, because isFirst is already
     * false.
     */
    private fun updateConfigBtn() {
        softUpdateProcessBar!!.visibility = View.VISIBLE
        updateMessage!!.setText("提示： 下载过程中请勿关闭应用！")
        if (isFirst) {
        isFirst = false
            downloadAPK(mDownloadPath.replace("\\", ""))
        }
    }

    /**
     * 下载apk
     */
    private fun downloadAPK(apkFileUrl: String) {
        //启动另一个线程
        Thread(Runnable {
            try {
                // Without mounted external storage the thread ends and nothing is downloaded or
                // reported.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    // The app's own folder, not shared storage, where another app could replace
                    // the package before it is installed.
                    val sdCard = mContext!!.getExternalFilesDir(null).toString() + "/"
                    // Only the last folder level is created, since mkdir does not create parent
                    // folders.
                    mSavePath = sdCard + "oil"
                    val dir = File(mSavePath)
                    if (!dir.exists()) {
                        dir.mkdir()
                    }
                    val url = URL(apkFileUrl)
                    //创建连接
                    val conn = url.openConnection() as HttpURLConnection
                    conn.connect()
                    val inputStream = conn.inputStream
                    // The file is named after this app's package name, and installAPK looks for
                    // the same name.
                    val apkFile = File(mSavePath, mContext!!.packageName)
                    val fos = FileOutputStream(apkFile)
                    mProgress = 0
                    var readsize: Int
                    // Each pass reads up to 0x3000, or 12288, bytes.
                    val buff = ByteArray(0x3000)
                    // A pass whose read returns a negative value sends the finish message and
                    // leaves the loop before writing.
                    while (!mIsCancel) {
                        readsize = inputStream.read(buff)
                        mProgress += readsize//每次增多
                        mUpdateProgressHandler.sendEmptyMessage(1)
                        if (readsize < 0) {//下载完成
                            mUpdateProgressHandler.sendEmptyMessage(2)
                            break
                        }
                        //写入文件
                        fos.write(buff, 0, readsize)
                    }
                    // The streams are closed both after a finished read and after a cancel.
                    fos.close()
                    inputStream.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }

    /**
     * Looks for the file under the name that downloadAPK wrote and returns without action if it is
     * absent.
     */
    private fun installAPK() {
        val apkFile = File(mSavePath, mContext!!.packageName)
        if (!apkFile.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        try {
            // From Android N on, the file is shared as a content URI from FileProvider under the
            // given authority, with read access granted to the installer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val uri: Uri = FileProvider.getUriForFile(mContext!!, "com.huawei.hwid.fileProvider", apkFile)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                // From Android O on, when the app may not request package installs, it opens the
                // settings screen and returns, so the install has to be started again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val hasInstallPermission: Boolean =
                            mContext!!.packageManager.canRequestPackageInstalls()
                    if (!hasInstallPermission) {
                        startInstallPermissionSettingActivity()
                        return
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The installer is started only if some activity can handle the intent.
            val resolveInfos = mContext!!.packageManager.queryIntentActivities(intent, 0)
            if (resolveInfos.size > 0) {
                mContext!!.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * NEW_TASK lets this start from a context that is not an activity.
     */
    private fun startInstallPermissionSettingActivity() {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext!!.startActivity(intent)
    }
}
