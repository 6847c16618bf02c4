/*
 * Downloads and unpacks an updated web bundle when the caller passes a JSON update description.
 * execute hands the first argument to checkUpdateVersion, which parses it into WebUpdataEntity and
 * goes on only when data and its app_url are present. The download runs in a runnable passed to
 * TaskManager, so execute returns before any file work is done. A successful download is unzipped
 * into Const.HOT_PATH_URL, and the archive is then removed.
 */
package org.apache.cordova.plugin.webUpdateVersion

import android.text.TextUtils
import com.norlatix.common.async.TaskManager
import com.norlatix.common.io.FileUtils
import com.norlatix.common.io.ZipUtils
import com.norlatix.common.net.GsonUtil
import com.norlatix.common.net.HttpHelper
import com.quaroren.base.constant.Const
import java.io.File
import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaPlugin
import org.apache.cordova.entity.WebUpdataEntity
import org.json.JSONArray

class RTWebUpdateVersion : CordovaPlugin() {
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        when (action) {
            "checkUpdateVersion" -> {
                val message = args.getString(0)
                checkUpdateVersion(message)
                return true
            }
        }
        // Any action other than checkUpdateVersion is reported to the bridge as not handled.
        return false
    }

    /**
     * 检测h5更新，
     */
    private fun checkUpdateVersion(message: String) {
        val webUpdataEntity = GsonUtil.GsonToBean(message, WebUpdataEntity::class.java)
        if (webUpdataEntity != null && webUpdataEntity.data != null && !TextUtils.isEmpty(webUpdataEntity.data!!.app_url)) {
            downLoadHotCode(webUpdataEntity.data!!.app_url)
        }
    }

    /**
     * 下载H5文件
     */
    fun downLoadHotCode(url: String) {
        TaskManager.getInstance().executeRunnable(object : Runnable {
            override fun run() {
                // The archive is saved under Const.HOT_PATH_URL with the name
                // FileUtils.getFileNameFromPath takes from the URL; a null name throws here
                // because of the !! assertion.
                val savePath = File(
                    Const.HOT_PATH_URL,
                    FileUtils.getFileNameFromPath(url)!!
                )
                    .absolutePath
                // Unzipping follows only a download reported as successful, and runs inside the
                // same runnable.
                if (HttpHelper.downloadFile(url, savePath)) unZip(savePath)
            }
        })
    }

    /**
     * 下载H5文件后解压缩
     */
    fun unZip(zip: String) {
        // The zip is deleted only after extraction succeeds, so a failed extraction leaves the
        // archive in place.
        val success = ZipUtils.UnZipFolder(zip, Const.HOT_PATH_URL)
        if (success) {
            val zipFile = File(zip)
            if (zipFile.isFile && zipFile.exists()) {
                zipFile.delete()
            }
        }
    }

}
