/*
 * Checks how the exam bundle reaches its Cordova screen and how that screen covers the page while
 * it loads. The test stores a token, has YDEducationExam fetch the exam URLs from the gateway
 * GatewayStandIn runs, and checks that the splash starts YDEducationCordovaActivity and finishes.
 * It then opens that activity twice. Without the educationStatus flag, a load view sits over the
 * web view until finished() reports the page loaded. With the flag, an animation dialog shows
 * instead and is cleared on the same report.
 */
package com.evtevia.educationlib.cordova.activity

import android.content.ContextWrapper
import android.webkit.WebView
import android.os.Bundle
import android.view.ViewGroup
import com.evtevia.quaroren.AppHost
import com.evtevia.quaroren.activity.SplashActivity
import com.norlatix.common.save.getBySysSp
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.network.HttpBaseUrl
import standin.gateway.GatewayStandIn
import org.robolectric.annotation.Config
import com.quaroren.base.YDEducation.YDEducationExam
import com.quaroren.base.constant.BundleName
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.dialog.YDAnimationDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The exam bundle (package com.silurian.exame) starts from its splash into the exam's Cordova screen. */
@Config(instrumentedPackages = ["standin.gateway.sandbox"])
class YDEducationCordovaActivityTest : AppHost() {

    @After
    fun down() {
        // The bundle name and the animation dialog are static, so clearing them keeps one test's
        // values out of the next test's checks.
        GatewayStandIn.stop()
        BundleName.currentBundleName = ""
        YDAnimationDialog.animationDialog = null
    }


    /** The splash routes by its package name: here it runs as the exam bundle's. */
    private fun examSplash(): SplashActivity {
        val controller = Robolectric.buildActivity(SplashActivity::class.java)
        // Attaching first gives the activity a base context to wrap, so getPackageName already
        // answers the exam package when setup() runs onCreate and the splash picks its route.
        ReflectionHelpers.callInstanceMethod<Any>(controller, "attach", ClassParameter.from(Bundle::class.java, null))
        val base = controller.get().baseContext
        ReflectionHelpers.setField(controller.get(), "mBase", object : ContextWrapper(base) {
            override fun getPackageName() = "com.silurian.exame"
        })
        return controller.setup().get()
    }

    /** The engine reports the exam page loaded. */
    private fun finished(screen: YDEducationCordovaActivity) {
        // The web view is the content frame's first child; the load view, when present, is added
        // after it.
        val web = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // Calling onPageStarted and then onPageFinished with the last loaded URL is the pair of
        // calls the engine makes, so the screen's client sees a complete load.
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun theSplashOpensTheExamWithAStoredToken_loadScreenOrAnimationAsTheStatusSays() {
        ShadowChoreographer.setPaused(true) // the loading animation runs forever
        saveBySysSp(PreferenceCode.TOKEN, "token-1001")
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        YDEducationExam.shareInstance().educationExamWithGetExamURL() // kept from the last login
        // The splash is built only after the fetch has stored the AJAX URL, so it finds the exam
        // URLs in place.
        until("the screen") { getBySysSp(PreferenceCode.YD_EDUCATION_AJAX_URL_KEY).isNotEmpty() }
        val splash = examSplash()
        until("the screen") { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(YDEducationCordovaActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        until("the screen") { splash.isFinishing }

        // The intent the splash started is only inspected, so the screen is built directly here.
        val full = Robolectric.buildActivity(YDEducationCordovaActivity::class.java).setup().get()
        val content = full.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(2, content.childCount) // the web view under the load screen
        assertEquals(null, YDAnimationDialog.animationDialog)
        finished(full)
        until("the screen") { content.childCount == 1 }

        // With the flag set, the next screen shows the animation dialog instead of the load view.
        // It also clears the flag while opening, as the check below shows.
        YDEducationExam.shareInstance().educationStatus = true
        val animated = Robolectric.buildActivity(YDEducationCordovaActivity::class.java).setup().get()
        assertEquals(1, animated.findViewById<ViewGroup>(android.R.id.content).childCount)
        assertTrue(YDAnimationDialog.animationDialog!!.isShowing)
        assertFalse(YDEducationExam.shareInstance().educationStatus)
        finished(animated)
        until("the screen") { YDAnimationDialog.animationDialog == null }
    }
}
