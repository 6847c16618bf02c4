/*
 * Android view model exposing URL-setting state as LiveData: an is-setting flag starting false and
 * a current URL starting at HttpBaseUrl.MID_URL.
 */
package com.quaroren.base.syssetting.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.norlatix.common.db.SysDao
import com.norlatix.common.db.SysDatabase
import com.quaroren.base.jetpack.api.ApiService
import com.quaroren.base.network.HttpBaseUrl

class SysViewModel(app: Application) : AndroidViewModel(app) {
    private val dao: SysDao = SysDatabase.getInstance(app).sysDao()
    private val api: ApiService = ApiService.getInstance()
    val isSettingURL = MutableLiveData<Boolean>()
    val currentURL = MutableLiveData<String>()
    /**
     * postValue hands the values to the main thread later, so reading value right after
     * construction may still give null.
     */
    init {
        isSettingURL.postValue(false)
        currentURL.postValue(HttpBaseUrl.MID_URL)
    }
}
