/*
 * Downloads url into a fixed file in the app's private files directory and returns that path, or
 * an empty string when the download reports failure.
 */
package org.apache.cordova.plugin.mediacapture

import android.content.Context

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.net.HttpHelper

import java.io.File

fun loadVoice(url:String,context: Context):String {
    val path=context.filesDir.path+File.separator+"chunyu.mpeg"

    val downloadFile=HttpHelper.downloadFile(url,path)

    LogUtils.tag("ogami").i(downloadFile)
    if (downloadFile)
        return path
    return ""

}
