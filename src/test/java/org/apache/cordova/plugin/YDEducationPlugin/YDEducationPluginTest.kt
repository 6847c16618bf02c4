package org.apache.cordova.plugin.YDEducationPlugin

import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.evtevia.educationlib.education.activity.YDEducationAppActivity
import com.evtevia.educationlib.webview.manager.YDEducationDataManager
import com.evtevia.quaroren.ShadowDexFile
import com.norlatix.common.LwyContext
import com.norlatix.common.save.getBySysSp
import com.norlatix.common.save.initSave
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.YDEducation.YDEducationExam
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.network.HttpBaseUrl
import com.tencent.smtt.sdk.CookieManager
import org.apache.cordova.plugin.PluginBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import standin.gateway.GatewayStandIn

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class], instrumentedPackages = ["standin.gateway.sandbox"])
class YDEducationPluginTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LwyContext.init(app)
        initSave()
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        saveBySysSp(PreferenceCode.TOKEN, "token-1001")
        ShadowChoreographer.setPaused(true)
        ARouter.init(app)
    }

    @After
    fun tearDown() {
        ARouter.getInstance().destroy()
        GatewayStandIn.stop()
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what())
    }

    @Test
    fun thePluginOpensTheExamWithItsCookie() {
        YDEducationExam.shareInstance().educationExamWithGetExamURL()
        waitFor { getBySysSp(PreferenceCode.YD_EDUCATION_AJAX_URL_KEY).endsWith("/education/ajax") }
        val examUrl = getBySysSp(PreferenceCode.YD_EDUCATION_EXAM_URL_H5_KEY)
        assertTrue(examUrl.endsWith("/files/education/exam.html"))

        val bridge = PluginBridge()
        bridge.exec("YDEducationPlugin", "openExam", """[{"token":"token-1001"}]""")
        val started = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(YDEducationAppActivity::class.java, started).setup()
        val exam = screen.get()
        assertTrue(YDEducationExam.shareInstance().educationStatus)

        waitFor { YDEducationDataManager.shareInstance().cookie?.startsWith("EDU_SESSION=") == true }
        val session = YDEducationDataManager.shareInstance().cookie!!.substringBefore(";")
        assertTrue(CookieManager.getInstance().getCookie(examUrl.substringAfter("//").substringBefore("/")).contains(session))
        val content = exam.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(examUrl, shadowOf(content.getChildAt(0) as WebView).lastLoadedUrl)

        content.getChildAt(content.childCount - 1).performClick()
        assertTrue(exam.isFinishing)
        assertFalse(YDEducationExam.shareInstance().educationStatus)
    }
}
