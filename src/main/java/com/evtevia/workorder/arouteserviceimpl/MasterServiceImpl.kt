/*
 * Starts shared app services when openService is called, in this order: the X5 web kernel, the
 * core libraries, the hot-update file paths, the cache directory, the face SDK, and finally an SMS
 * code fetch. The context is stored in the lateinit field before initHotCodeDir reads it. The face
 * setup registers the license, loads resource ids, then narrows the liveness check to one randomly
 * chosen action and applies fixed quality thresholds.
 */
package com.evtevia.workorder.arouteserviceimpl

import android.content.Context

import com.baidu.aip.FaceSDKManager
import com.baidu.aip.LivenessTypeEnum
import com.norlatix.common.LwyCore
import com.evtevia.applib.application.Core
import com.evtevia.applib.face.setting.FaceSDKResSettings
import com.evtevia.applib.utils.CacheDir
import com.tencent.smtt.sdk.QbSdk
import com.quaroren.base.constant.Const
import com.quaroren.base.helper.extended.OpenService
import com.quaroren.base.helper.extended.getSMSNCode

import java.io.File
import java.util.ArrayList
import java.util.Random

class MasterServiceImpl : OpenService {
    override fun init(context: Context?) {

    }

    /**
     * Set at the start of openService; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    override fun openService(context: Context, serviceName: String) {
        this.context = context
        QbSdk.setDownloadWithoutWifi(true)                                   //非wifi条件下允许下载X5内核
        QbSdk.initX5Environment(context.applicationContext, null)
        Core.init()
        LwyCore.init(context)
        initHotCodeDir()
        CacheDir.get().init(context)
        initFaceSDK(context)
        getSMSNCode()
    }
    /**
     * 初始化本地路径
     */
    private fun initHotCodeDir() {
        Const.HOT_PATH_URL = context.filesDir.path + File.separator + Const.HOT_CODE
        val dir = File(Const.HOT_PATH_URL)
        // mkdir creates only this last level, so it relies on the files dir already existing.
        if (!dir.exists()) dir.mkdir()
        Const.index = Const.HOT_PATH_URL + File.separator + "www" + File.separator + "index.html"
        Const.loadURL = "file://" + Const.index
        Const.versionPath = Const.HOT_PATH_URL + File.separator + "www" + File.separator + "version.json"
    }

    val licenseID = "YOUR_FACE_LICENSE_ID" //授权ID
    val licenseFileName = "idl-license.face-android"//授权文件名
    var livenessList: MutableList<LivenessTypeEnum> = ArrayList()
    private fun initFaceSDK(context: Context) {
        FaceSDKManager.getInstance().initialize(context, licenseID, licenseFileName)
        FaceSDKResSettings.initializeResId()
        setFaceConfig()
    }

    private fun setFaceConfig() {
        // The list is a field, so it is cleared first, which keeps entries from piling up if
        // openService runs again.
        livenessList.clear()
        livenessList.add(LivenessTypeEnum.Eye)
        livenessList.add(LivenessTypeEnum.Mouth)
        livenessList.add(LivenessTypeEnum.HeadUp)
        livenessList.add(LivenessTypeEnum.HeadDown)
        livenessList.add(LivenessTypeEnum.HeadLeft)
        livenessList.add(LivenessTypeEnum.HeadRight)
        livenessList.add(LivenessTypeEnum.HeadLeftOrRight)
        val index = Random().nextInt(6) % livenessList.size
        val livenessType = livenessList[index]
        // 清空，加入随机产生的动作
        livenessList.clear()
        livenessList.add(livenessType)

        // The thresholds are set on the SDK's current config object, which is then passed back
        // with the context to apply them.
        val config = FaceSDKManager.getInstance().faceConfig
        config.setLivenessTypeList(livenessList)
        config.setLivenessRandom(true)
        config.setBlurnessValue(0.1f)
        config.setBrightnessValue(40.0f)
        config.setCropFaceValue(400)
        config.setHeadPitchValue(45)
        config.setHeadRollValue(45)
        config.setHeadYawValue(45)
        config.setMinFaceSize(200)
        config.setNotFaceValue(0.6f)
        config.setOcclusionValue(0.1f)
        config.setCheckFaceQuality(true)
        config.setFaceDecodeNumberOfThreads(2)
        //配置是否使用声音
        config.setSound(true)
        FaceSDKManager.getInstance().setFaceConfig(config, context)
    }


}
