/*
 * Lets the user turn HTTP logging on or off, clear stored HTTP logs and upload them. The toggle
 * state is kept in shared preferences under "sysInfo". The app exits two seconds after a change,
 * so the new value is read on the next start. An upload turns the view model's log records into
 * text through getSQL2String and writes it to httplog.txt under the package file path. It then
 * sends that file through the view model and passes the first returned URL to upLoadURLBySentry.
 */
package com.quaroren.base.syssetting.log

import android.widget.Button
import android.widget.ToggleButton
import androidx.lifecycle.ViewModelProviders
import com.apkfuns.logutils.LogUtils
import com.google.gson.internal.LinkedTreeMap
import com.norlatix.common.async.ioThread
import com.norlatix.common.io.FileUtils
import com.norlatix.common.save.getBySp
import com.norlatix.common.save.saveBySp
import com.norlatix.common.time.DateUtil
import com.norlatix.common.widget.ToastUtil
import com.quaroren.base.R
import com.quaroren.base.YDSentry.upLoadURLBySentry
import com.quaroren.base.android.fragment.BaseSupportFragment
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.helper.extended.dismissLoading
import com.quaroren.base.helper.extended.getPackageFilePath
import com.quaroren.base.helper.extended.handleSupportException
import com.quaroren.base.helper.extended.showLoading
import com.quaroren.base.helper.extended.taskAsync
import com.quaroren.base.helper.manger.AppManager
import com.quaroren.base.syssetting.log.vm.LogViewModel

class LogSetFragment : BaseSupportFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_setting

    companion object {
        fun newInstance(): LogSetFragment {
            return LogSetFragment()
        }
    }

    /**
     * Created on first access. LazyThreadSafetyMode.NONE skips synchronization of that first
     * initialization.
     */
    internal val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LogViewModel::class.java)
    }

    override fun initView() {
        // The saved state is applied before the listener is attached, so restoring it does not
        // trigger a save and a restart.
        requireView().findViewById<ToggleButton>(R.id.tb_httplog).isChecked = getBySp(PreferenceCode.IS_HTTPLOG, "sysInfo").toBoolean()
        requireView().findViewById<ToggleButton>(R.id.tb_httplog).setOnCheckedChangeListener { buttonView, isChecked ->
            saveBySp(PreferenceCode.IS_HTTPLOG, isChecked, "sysInfo")
            // The loading dialog is not cancelable and stays up until the app exits.
            showLoading("正在重启应用", false)
            // The new setting takes effect after the app exits
            taskAsync(2000L) {
                AppManager.instance.exitApp(this@LogSetFragment.activity!!)
            }
        }
        requireView().findViewById<Button>(R.id.btn_cancle).setOnClickListener {
            viewModel.clearHttpLog()
        }
        // Computed once during view setup and shared by every upload click.
        val path = this@LogSetFragment.activity!!.getPackageFilePath() + "httplog.txt"

        requireView().findViewById<Button>(R.id.btn_upload).setOnClickListener {
            showLoading("上传日志", false)
                ioThread{

                        // Removes any earlier export before the new text is written.
                        FileUtils.deleteFile(path)
                    if (FileUtils.saveFile(getSQL2String(), path)) {
                        viewModel.upLoadFile(path).subscribe(
                                {
                                    dismissLoading()
                                    LogUtils.tag("uploadlog").i(it)
                                    // The response is read as a map whose file_url_list entry is a
                                    // list of strings. Only its first element is reported.
                                    val url = (it as LinkedTreeMap<*, *>)["file_url_list"] as ArrayList<String>
                                    upLoadURLBySentry(
                                            this@LogSetFragment.activity?.packageName + " : " + url[0]
                                    )
                                }
                                , {
                            LogUtils.tag("uploadlog").i(it)
                            dismissLoading()
                            handleSupportException(it)
                        }

                        )
                    } else {

                        // Reached when the log text could not be written to the file, so no upload
                        // is attempted.
                        ToastUtil.showToast("日志保存失败")
                        dismissLoading()
                    }


                }
            }
        }

    /**
     * Formats the records as one count line, followed by each record's start time in DateUtil's
     * millisecond format and then its message. For example, with 2 records the text opens with
     * "共2条记录" and then holds two time and message pairs.
     */
    fun getSQL2String(): String {
        var sb = StringBuffer()
        var listFormat = viewModel.getUploadLog()
        sb.append("共" + listFormat.size + "条记录" + "\n")
        listFormat.forEach {
            sb.append("请求开始：" + DateUtil.getMillisecondStr(it.time) + "\n")
            sb.append(it.message)
            sb.append("\n")
        }
        return sb.toString()
    }
}
