/*
 * Robolectric tests for YDLoadViewActivity, which shows a title and URL read from shared
 * preferences in an X5 web view whose inner view here is an android.webkit.WebView. open() seeds
 * those preferences and starts the activity. choose() plays a page's file input: it calls the
 * activity's chrome client, picks an item in the alert dialog that follows, hands any started
 * intent to a callback that may post a result, and returns what reached the page's ValueCallback.
 * The tests cover the title and URL, the back and close buttons, the album, camera and cancel
 * choices, and how a weixin pay link is intercepted.
 */
package com.evtevia.applib.webview

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import com.evtevia.applib.R
import com.norlatix.common.LwyContext
import com.norlatix.common.save.initSave
import com.norlatix.common.save.saveBySp
import com.quaroren.base.constant.PreferenceCode
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class YDLoadViewActivityTest {

    private fun open(): YDLoadViewActivity {
        // LwyContext and the save store are set up before saveBySp, and the activity reads its
        // title and URL once it is created.
        LwyContext.init(RuntimeEnvironment.getApplication())
        initSave()
        saveBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_TITLE, "帮助")
        saveBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_URL, "https://example.test/help")
        return Robolectric.buildActivity(YDLoadViewActivity::class.java).setup().get()
    }

    /**
     * The inner view is cast so Robolectric's web view shadow can report loaded URLs and goBack
     * calls.
     */
    private fun inner(activity: YDLoadViewActivity) = activity.mWebView!!.view as android.webkit.WebView

    private val params = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    /** The page's file input opens the chooser; returns what reaches the page's callback. */
    private fun choose(activity: YDLoadViewActivity, item: Int, result: (Intent) -> Unit): Array<Uri>? {
        // Starts as an empty array, not null, so a null return means the callback was handed null.
        var answer: Array<Uri>? = arrayOf()
        activity.webChromeClient.onShowFileChooser(activity.mWebView!!, ValueCallback { answer = it }, params)
        // Item order as these tests use it: 0 camera, 1 album, 2 cancel.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(item)
        ShadowLooper.idleMainLooper()
        // When no activity was started, as with cancel, result is never called.
        shadowOf(activity).nextStartedActivityForResult?.let { result(it.intent) }
        return answer
    }

    @Test
    fun showsTheStoredPageUnderItsTitle_backWalksHistory_closeFinishes() {
        val activity = open()
        assertEquals("帮助", activity.findViewById<TextView>(R.id.common_title).text.toString())
        assertEquals("https://example.test/help", shadowOf(inner(activity)).lastLoadedUrl)
        // Marks the history as able to go back, so btn_back goes back in the page instead of
        // closing.
        shadowOf(inner(activity)).setCanGoBack(true)
        activity.findViewById<android.view.View>(R.id.btn_back).performClick()
        assertEquals(1, shadowOf(inner(activity)).goBackInvocations)
        assertFalse(activity.isFinishing)
        // btn_next finishes the activity even though the history could still go back.
        activity.findViewById<android.view.View>(R.id.btn_next).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fileInput_albumChoiceGoesBackToThePage_cancelReleasesIt() {
        val activity = open()
        val picked = File(activity.filesDir, "a.jpg").apply { writeText("x") }
        val answer = choose(activity, 1) {
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, it.action)
            shadowOf(activity).receiveResult(it, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        assertArrayEquals(arrayOf(Uri.fromFile(picked)), answer)
        // Cancel hands null to the page and clears PickPhotoUtil's stored callback, so the next
        // file input starts fresh.
        assertNull(choose(activity, 2) {})
        assertNull(PickPhotoUtil.mFilePathCallback)
    }

    @Test
    fun fileInput_cameraPhotoGoesBackToThePage() {
        val activity = open()
        val answer = choose(activity, 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, it.action)
            shadowOf(activity).receiveResult(it, Activity.RESULT_OK, null)
        }
        // The camera result carries no data; the page gets the file at PickPhotoUtil.photoPath
        // instead.
        assertArrayEquals(arrayOf(Uri.fromFile(File(PickPhotoUtil.photoPath!!))), answer)
    }

    @Test
    fun weixinPayLinkGoesToWeChat_orStaysWithoutIt() {
        val activity = open()
        val pay = Uri.parse("weixin://wap/pay?prepayid=1")
        val request = object : com.tencent.smtt.export.external.interfaces.WebResourceRequest {
            override fun getUrl() = pay
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        // Returning true means the web view does not load the weixin link itself; the link is
        // started as an activity with the same URI.
        assertTrue(activity.webClient.shouldOverrideUrlLoading(activity.mWebView, request))
        assertEquals(pay, shadowOf(activity).nextStartedActivity.data)

        shadowOf(activity.application).checkActivities(true) // no app on the phone takes the pay link
        // Even with no app to take the link, loading is still overridden, so the web view never
        // loads it.
        assertTrue(activity.webClient.shouldOverrideUrlLoading(activity.mWebView, request))
    }
}
