/*
 * Runs once when the app process starts, before any of the app's activities or services.
 */
package com.evtevia.quaroren

import com.norlatix.common.LwyContext
import com.norlatix.common.save.initSave
import com.quaroren.base.android.BaseApplication
import com.quaroren.base.constant.ARouterPath
import com.quaroren.base.helper.extended.initArouter
import com.quaroren.base.helper.extended.startServiceByARouter

/**
 * The app's Application: BaseApplication's setup, then the context holder and the preferences
 * store that every getBySp/saveBySp needs, the router, and the init providers it routes to.
 */
class QuaroRenApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // Comes right after super.onCreate, so the holder is set before the preferences store, the
        // router and the services start.
        LwyContext.init(this)
        initSave()
        initArouter()
        // The router must be ready before these two routes can be started by name.
        startServiceByARouter(ARouterPath.AppService)
        startServiceByARouter(ARouterPath.MasterService)
    }
}
