package com.quaroren.base.updata

import android.content.Context

/**
 * Offers a version the caller already knows (its name above its change log) in the update dialog of YDCheckUpdateUtil.
 */
class SoftCheckUpdateUtil {
    private val checkUpdateUtil = YDCheckUpdateUtil()

    fun update(context: Context, entity: UpVersionEntity, screenWidth: Int) {
        checkUpdateUtil.mContext = context
        checkUpdateUtil.mWidth = screenWidth
        checkUpdateUtil.mDownload = true
        checkUpdateUtil.initDialog()
        checkUpdateUtil.mVersionData = YDVersionData(entity.app_url, entity.version, entity.journal)
        checkUpdateUtil.showUpdateDialog("v${entity.version}\n${entity.journal}")
    }
}
