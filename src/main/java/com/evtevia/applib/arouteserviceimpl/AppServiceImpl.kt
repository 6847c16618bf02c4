/*
 * Sets up app-wide state when the service is opened. openService keeps the context as an
 * Application, then runs the startup steps in a fixed order. initHotCodeDir reads filesDir from
 * that stored context, so it must run after the assignment. It then fills the Const paths for a
 * local hot-update folder and for the index and version files under its www subfolder.
 */
package com.evtevia.applib.arouteserviceimpl

import android.app.Application
import android.content.Context
import com.norlatix.common.LwyCore
import com.evtevia.applib.application.Core
import com.evtevia.applib.utils.CacheDir
import com.quaroren.base.constant.Const
import com.quaroren.base.helper.extended.OpenService
import java.io.File

class AppServiceImpl : OpenService {

    lateinit var context: Application

    override fun init(context: Context?) {

    }

    override fun openService(context: Context, serviceName: String) {
        // The cast throws ClassCastException for any context that is not an Application.
        this.context = context as Application
        initSQLite(context)
        Core.init()
        LwyCore.init(context)
        initHotCodeDir()
        CacheDir.get().init(context)
    }


    /**
     * 初始化本地热更新目录及相关路径
     */
    private fun initHotCodeDir() {
        val updateDir = context.filesDir
        val sep = File.separator
        Const.HOT_PATH_URL = updateDir.path + sep + Const.HOT_CODE
        val file = File(Const.HOT_PATH_URL)
        if (!file.exists()) {
            file.mkdir()
        }
        Const.index = Const.HOT_PATH_URL + File.separator + "www" + File.separator + "index.html"
        Const.loadURL = "file://" + Const.index
        Const.versionPath =
            Const.HOT_PATH_URL + File.separator + "www" + File.separator + "version.json"
    }

    private fun initSQLite(context: Context) {
    }

    private fun registerToWX() {
    }

}
