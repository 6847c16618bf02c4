/*
 * Drives the education web page that the Cordova shell's Common action opens, and checks how the
 * page's web client treats login and exam-home URLs. open() stores a token, has YDEducationExam
 * fetch the education URLs, and asks the shell to open the exam URL under a title. It then builds
 * the started YDEducationWebViewActivity and waits until YDEducationDataManager holds a cookie.
 * The tests pass URLs to the page's own client through go(), or to the system web view's client.
 * They then read the cookie, the stored AJAX URL, the prompt fragment and whether the page
 * finishes.
 */
package com.evtevia.educationlib.webview.activity

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evtevia.applib.cordova.activity.ShellHost
import com.evtevia.educationlib.webview.manager.YDEducationDataManager
import com.norlatix.common.save.getBySysSp
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.YDEducation.YDEducationExam
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.dialog.YDAnimationDialog
import com.quaroren.base.network.HttpBaseUrl
import org.apache.cordova.basic.CordovaPage
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.time.Duration
import org.junit.After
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

/** Common "educationWebView" opens the education web page; its login / exam URLs decide what happens next. */
@Config(instrumentedPackages = ["standin.gateway.sandbox"])
class YDEducationWebViewActivityTest : ShellHost() {
    private lateinit var page: YDEducationWebViewActivity
    private lateinit var examUrl: String

    @Before
    fun up() {
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        ShadowChoreographer.setPaused(true) // the loading animation runs forever
        YDAnimationDialog.animationDialog = null
    }

    @After
    fun down() {
        GatewayStandIn.stop()
        // With the default instance cleared, the next EventBus.getDefault() builds a new bus, so
        // subscribers from this test get no events from the next one.
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        // The cookie lives on a singleton, so clearing it makes open() wait for this test's own
        // fetch.
        YDEducationDataManager.shareInstance().cookie = null
    }


    private fun open() {
        saveBySysSp(PreferenceCode.TOKEN, "token-1001")
        YDEducationExam.shareInstance().educationExamWithGetExamURL()
        until("the screen") { getBySysSp(PreferenceCode.YD_EDUCATION_AJAX_URL_KEY).isNotEmpty() }
        examUrl = getBySysSp(PreferenceCode.YD_EDUCATION_EXAM_URL_H5_KEY)
        val shell = CordovaPage(openShell()).load()
        // The shell's own start leaves intents queued; they are drained so the next one read is
        // the education page's.
        while (shadowOf(app).nextStartedActivity != null) continue // the shell's own intro
        shell.exec("Common", "commonAction", JSONArray().put("educationWebView")
            .put(JSONObject().put("title", "安全培训").put("webViewURL", examUrl)))
        shell.results("none", 0, 500) // the router starts it from its own thread
        // Built from the started intent, the page gets the title and URL the shell passed.
        page = Robolectric.buildActivity(YDEducationWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(texts(page.window.decorView).contains("安全培训"))
        // Tests compare cookies against this one, so they start only after the page has fetched
        // it.
        until("the screen") { YDEducationDataManager.shareInstance().cookie != null }
    }

    /**
     * Calls the page's own client with a plain URL string; true means the page handled the URL
     * instead of letting the web view load it.
     */
    private fun go(url: String) = page.webClient.shouldOverrideUrlLoading(page.mWebView, url)

    @Test
    fun aLoginPageRefetchesTheCookieOnce_thenPromptsAndReloadsTheExamUrls() {
        open()
        val first = YDEducationDataManager.shareInstance().cookie
        // A login URL is handled, and the page fetches a new cookie while staying open.
        assertTrue(go(examUrl.replace("exam.html", "login")))
        until("the screen") { YDEducationDataManager.shareInstance().cookie != first }
        assertFalse(page.isFinishing)

        // With the stored AJAX URL emptied, the same login URL brings the relogin prompt instead
        // of a fetch.
        saveBySysSp(PreferenceCode.YD_EDUCATION_AJAX_URL_KEY, "")
        assertTrue(go(examUrl.replace("exam.html", "login")))
        // 20 ms of main-thread time lets the prompt fragment be added before it is looked up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val prompt = page.supportFragmentManager.findFragmentByTag("alertException") as DialogFragment
        val texts = texts(prompt.dialog!!.window!!.decorView)
        assertTrue(texts.toString(), texts.contains("登录失效，请重新登录"))
        // Tapping the prompt's relogin button closes the page; the wait below then sees the AJAX
        // URL stored again.
        find(prompt.dialog!!.window!!.decorView, "重新登录")!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        assertTrue(page.isFinishing)
        until("the screen") { getBySysSp(PreferenceCode.YD_EDUCATION_AJAX_URL_KEY).endsWith("/education/ajax") }
    }

    /** A link followed while the page shown has "login" in its address: the system web view asks the page's client. */
    @Test
    fun aLinkFromAPageWhoseAddressNamesLoginIsFollowed() {
        open()
        page.mWebView!!.loadUrl(examUrl.replace("exam.html", "login.html"))
        val view = page.mWebView!!.view as android.webkit.WebView
        val link = object : android.webkit.WebResourceRequest {
            override fun getUrl() = Uri.parse(examUrl)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        // false means the system web view loads the link itself.
        assertFalse(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, link))
    }

    @Test
    fun theExamHomeUrlClosesThePage() {
        open()
        // The exam home is the address up to "/files/" followed by "/exam".
        go(examUrl.substringBefore("/files/") + "/exam")
        assertTrue(page.isFinishing)
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given text
     * exactly, or null if none does.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
