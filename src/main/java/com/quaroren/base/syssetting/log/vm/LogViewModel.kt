/*
 * Gives the log screen its stored HTTP logs, a clear action and a file upload. The DAO and the API
 * client are fetched once per ViewModel. The list is read straight from the DAO, clearing runs
 * through ioThread, and the upload returns a Single that the caller subscribes to.
 */
package com.quaroren.base.syssetting.log.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.norlatix.common.async.ioThread
import com.norlatix.common.db.HttpLogBean
import com.norlatix.common.db.SysDatabase
import com.quaroren.base.constant.UPLOAD_FILE
import com.quaroren.base.helper.extended.async
import com.quaroren.base.helper.extended.handleResult
import com.quaroren.base.helper.extended.sgcc.getUpLoadFileRequestBody
import com.quaroren.base.jetpack.api.ApiService

import io.reactivex.Single

import java.io.File

class LogViewModel(app: Application) : AndroidViewModel(app) {

    private val dao = SysDatabase.getInstance(app).sysDao()
    private val api = ApiService.getInstance()

    val list = dao.getHttpLog()

    fun getUploadLog():List<HttpLogBean>{
        // Queries the DAO on the caller's own thread, with no thread switch here.
        return dao.getUploadLog()
    }

    fun clearHttpLog() {
        // Deletion runs off the calling thread, and the caller gets no signal when it finishes.
        ioThread {
            dao.deleteHttpLog()
        }
    }


    /**
     * Uploads the file at filePath to the "devicelog" bucket; the request is built from args,
     * UPLOAD_FILE and the file.
     */
    fun upLoadFile(filePath:String):Single<Any> {
        val args = mapOf("bucket_name" to "devicelog")

        // The project's async and handleResult extensions are applied in that order to the
        // request's Single.
        return api.requestForJson(getUpLoadFileRequestBody(args,UPLOAD_FILE,File(filePath)))
            .async()
            .handleResult<Any>()

    }

}
