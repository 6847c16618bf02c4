/*
 * Reads forty face configs, the first as the app's start left it and the rest after reopening
 * MasterServiceImpl. Each config must be random with exactly one liveness action. Across all
 * forty, more than one distinct action must appear, so a fixed pick fails.
 */
package com.evtevia.workorder.arouteserviceimpl

import com.baidu.aip.FaceSDKManager
import com.baidu.aip.LivenessTypeEnum
import com.evtevia.quaroren.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MasterServiceImplTest : AppHost() {

    /** The app's start routes to MasterServiceImpl, whose face config asks for one random liveness action. */
    @Test
    fun eachStartPicksOneRandomLivenessAction() {
        val picked = mutableSetOf<LivenessTypeEnum>()
        repeat(40) {
            if (it > 0) MasterServiceImpl().openService(app, "")
            val config = FaceSDKManager.getInstance().faceConfig
            assertTrue(config.isLivenessRandom)
            assertEquals(1, config.livenessTypeList.size)
            picked += config.livenessTypeList
        }
        assertTrue(picked.toString(), picked.size > 1)
    }
}
