/*
 * Runs updateDeviceId with a token and device id saved, against the gateway at
 * HttpBaseUrl.MID_URL. It then looks for the request in the upload log kept in SysDatabase. The
 * request finishes later, so the test polls the log up to 100 times, 100 ms apart, about ten
 * seconds in all. It asserts that the logged message holds the gateway's sound_status answer.
 */
package com.quaroren.base.manager

import com.evtevia.quaroren.AppHost
import com.norlatix.common.LwyContext
import com.norlatix.common.db.SysDatabase
import com.norlatix.common.save.initSave
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.network.HttpBaseUrl
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import standin.gateway.GatewayStandIn

/** A sandbox of its own (the key names no class), so HttpHelper's client is built here, after the stand-in is trusted. */
@Config(instrumentedPackages = ["devices2.gateway"])
class YDUpdateDeviceIdManagerTest : AppHost() {
    @After
    fun stop() = GatewayStandIn.stop()

    @Test
    fun theDeviceReportReachesTheGatewayAndItsAnswerIsLogged() {
        LwyContext.init(app)
        initSave()
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        saveBySysSp(PreferenceCode.TOKEN, "token-1001")
        saveBySysSp(PreferenceCode.DEVICE_ID, "device-0003")
        saveBySysSp(PreferenceCode.IS_HTTPLOG, true) // the HTTP log is on
        YDUpdateDeviceIdManager().updateDeviceId()
        val log = SysDatabase.getInstance(app).sysDao()
        val call = Executors.newSingleThreadExecutor().submit<String?> { // the HTTP log is written and read off the main thread
            (1..100).firstNotNullOfOrNull { log.getUploadLog().map { it.message }.firstOrNull { "device.get_sound_status" in it } ?: null.also { Thread.sleep(100) } }
        }.get()
        // The logged message is the assertion text, so a failure shows what was written. A null
        // result fails at call!!.
        assertTrue(call, call!!.contains(""""sound_status":"ON""""))
    }
}
