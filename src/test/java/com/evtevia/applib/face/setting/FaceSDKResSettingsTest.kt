package com.evtevia.applib.face.setting

import com.baidu.aip.FaceEnvironment
import com.baidu.aip.FaceStatusEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FaceSDKResSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val voiced = setOf(FaceStatusEnum.Detect_NoFace, FaceStatusEnum.Detect_FacePointOut,
        FaceStatusEnum.Liveness_Eye, FaceStatusEnum.Liveness_Mouth, FaceStatusEnum.Liveness_HeadUp,
        FaceStatusEnum.Liveness_HeadDown, FaceStatusEnum.Liveness_HeadLeft, FaceStatusEnum.Liveness_HeadRight,
        FaceStatusEnum.Liveness_HeadLeftRight, FaceStatusEnum.Liveness_OK, FaceStatusEnum.OK)

    private fun registered(): Map<FaceStatusEnum, Pair<String, Int>> = FaceStatusEnum.values().associateWith {
        app.getString(FaceEnvironment.getTipsId(it)) to FaceEnvironment.getSoundId(it)
    }

    @Test
    fun everyStatusGetsATipAndTheSpokenOnesASound() {
        FaceSDKResSettings.initializeResId()
        val applib = registered()
        for ((status, res) in applib) {
            assertTrue(status.name, res.first.isNotEmpty())
            assertEquals(status.name, status in voiced, res.second != 0)
            if (res.second != 0) app.resources.openRawResource(res.second).close()
        }
        assertEquals(app.getString(FaceEnvironment.getTipsId(FaceStatusEnum.Detect_PitchOutOfUpMaxRange)),
            app.getString(com.evtevia.applib.R.string.app_detect_head_down))

        com.evtevia.master.face.setting.FaceSDKResSettings.initializeResId()
        assertEquals(applib, registered())
    }
}
