/*
 * Checks the disk for the hot-update entry file.
 */
package com.evtevia.applib.utils

import android.content.Context
import com.quaroren.base.constant.Const
import java.io.File

/**
 * Tells whether the web app of a hot update is in place: its index.html under Const.HOT_PATH_URL
 * (Const.index, which Const.loadURL opens).
 */
object WebLoadPath {
    fun judgeWebPath(context: Context): Boolean {
        // False for a null Const.index, a missing path or a directory.
        return Const.index != null && File(Const.index!!).isFile
    }
}
