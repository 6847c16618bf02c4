/*
 * Runs the exam flow end to end against the gateway that GatewayStandIn starts. The Common action
 * openSocket stores the exam URLs in system preferences, then YDEducationPlugin starts
 * YDEducationAppActivity. The test then checks the cookie sync, the loading dialog and the close
 * button. The up and down methods set and clear the static state the flow leaves behind: the
 * gateway, the paused choreographer, the dialog singleton, EventBus's default instance, the exam
 * status and the stored cookie. This lets every run start from the same state.
 */
package org.apache.cordova.plugin.YDEducationPlugin

import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.evtevia.applib.cordova.activity.ShellHost
import com.evtevia.educationlib.education.activity.YDEducationAppActivity
import com.evtevia.educationlib.webview.manager.YDEducationDataManager
import com.norlatix.common.save.getBySysSp
import com.quaroren.base.YDEducation.YDEducationExam
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.dialog.YDAnimationDialog
import com.quaroren.base.network.HttpBaseUrl
import com.tencent.smtt.sdk.CookieManager
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import standin.gateway.GatewayStandIn

/** The web app's exam: Common "openSocket" fetches the exam URLs, YDEducationPlugin opens the exam H5 screen. */
@Config(instrumentedPackages = ["standin.gateway.sandbox"])
class YDEducationPluginTest : ShellHost() {

    @Before
    fun up() {
        // MID_URL is pointed at what GatewayStandIn.start returns, so the app's requests in this
        // test reach that gateway.
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        ShadowChoreographer.setPaused(true) // the loading animation runs forever
        // The dialog lives in a static field; clearing it keeps an earlier run's dialog from being
        // asserted here.
        YDAnimationDialog.animationDialog = null
    }

    @After
    fun down() {
        GatewayStandIn.stop()
        // Nulling EventBus's static default instance makes the next getDefault build a fresh bus,
        // with no subscribers left over from this test.
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        YDEducationExam.shareInstance().educationStatus = false
        YDEducationDataManager.shareInstance().cookie = null
    }


    /**
     * Calls Common's commonAction with sub as the first argument and args, when given, as the
     * second, and returns its single answer.
     */
    private fun common(page: CordovaPage, sub: String, args: JSONObject? = null) =
        page.results(page.exec("Common", "commonAction", JSONArray().put(sub).apply { if (args != null) put(args) })).single()

    @Test
    fun thePageOpensTheExamWithItsCookie_theButtonIsShownOrHidden_andClosesIt() {
        val page = CordovaPage(openShell()).load()
        while (shadowOf(app).nextStartedActivity != null) continue // the shell's own intro
        page.exec("Common", "commonAction", JSONArray().put("openSocket").put(JSONObject().put("token", "token-1001").put("user_id", "1001")))
        // openSocket answers asynchronously, so the test polls until the ajax URL preference ends
        // with its expected path, and only then reads the exam URL from the same store.
        until("the screen") { getBySysSp(PreferenceCode.YD_EDUCATION_AJAX_URL_KEY).endsWith("/education/ajax") }
        val examUrl = getBySysSp(PreferenceCode.YD_EDUCATION_EXAM_URL_H5_KEY)
        assertTrue(examUrl.endsWith("/files/education/exam.html"))

        page.exec("YDEducationPlugin", "openExam", JSONArray().put(JSONObject().put("token", "token-1001")))
        // No call has the id none, so nothing comes back; this only gives the router's thread time
        // to start the exam screen.
        page.results("none", 0, 500) // the router starts it from its own thread
        // Opening the exam sets the status that getExamStatus reports as 1; the bridge hands
        // numbers back as Double, hence the cast.
        assertEquals(1, (common(page, "getExamStatus").value as Double).toInt())
        // The started intent is built into a real activity and taken through create, start and
        // resume.
        val exam = Robolectric.buildActivity(YDEducationAppActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val host = examUrl.substringAfter("//").substringBefore("/")
        // the cookie is kept, then synced to the web view's CookieManager, on OkHttp's thread
        until("the screen") { YDEducationDataManager.shareInstance().cookie?.startsWith("EDU_SESSION=") == true && CookieManager.getInstance().getCookie(host) != null }
        // Only the name=value part before the first semicolon is compared, so attributes after it
        // do not matter.
        val session = YDEducationDataManager.shareInstance().cookie!!.substringBefore(";")
        assertTrue(CookieManager.getInstance().getCookie(host).contains(session))
        val content = exam.findViewById<ViewGroup>(android.R.id.content)
        // The exam web view is the first child of the content view and must have loaded exactly
        // the stored exam URL.
        assertEquals(examUrl, shadowOf(content.getChildAt(0) as WebView).lastLoadedUrl)

        // The animation stays until a second after the page has finished.
        val web = content.getChildAt(0) as WebView
        // Nothing really loads in the test, so the page's start and finish are fed to the web view
        // client by hand.
        shadowOf(web).webViewClient.onPageStarted(web, examUrl, null)
        shadowOf(web).webViewClient.onPageFinished(web, examUrl)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Half a second of real time and 20 ms of looper time after the finish, the animation must
        // still be showing.
        assertTrue(YDAnimationDialog.animationDialog!!.isShowing)
        // Then the test waits until the dialog is gone and its static field has been cleared.
        until("the screen") { YDAnimationDialog.animationDialog == null }

        // The close button is the last child added to the content view.
        val button = content.getChildAt(content.childCount - 1)
        val examPage = CordovaPage(exam).load() // the exam page itself reaches the bridge
        common(examPage, "hiddenCloseWebView")
        // Hiding detaches the button from the content view rather than making it invisible;
        // showing attaches it again.
        assertEquals(null, button.parent)
        common(examPage, "showCloseWebView")
        assertEquals(content, button.parent)
        assertEquals(1, (common(examPage, "getExamStatus").value as Double).toInt())
        // Clicking the button finishes the exam screen and resets the status, which the shell's
        // own page then reads as 0.
        button.performClick()
        assertTrue(exam.isFinishing)
        assertEquals(0, (common(page, "getExamStatus").value as Double).toInt())
    }
}
