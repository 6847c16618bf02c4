/*
 * Checks the network banner a page shows with showUnNetView and removes with dismissUnNetView.
 * bannerText shows a banner for one ping type, idles the main looper so the view is attached, and
 * returns the last child of android.R.id.content. The tests check the text for each
 * YDNetworkPingType. They also check that a newer banner replaces the old one on the same page,
 * and that a second page keeps its banner when the first page is finished.
 */
package com.quaroren.base.android.view

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quaroren.base.PlainBaseActivity
import com.quaroren.base.R
import com.quaroren.base.networking.ping.YDNetworkPingType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetStatusViewTest {
    private val activity = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()

    /**
     * job defaults to doing nothing; it is what the close button runs.
     */
    private fun bannerText(type: YDNetworkPingType, job: () -> Unit = {}): View {
        activity.showUnNetView(type, job)
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // The newest child is taken because the banner is added on top of the page content.
        return content.getChildAt(content.childCount - 1)
    }

    @Test
    fun theBannerTellsTheNetworkQualityAndItsCloseButtonHidesIt() {
        var closed = false
        val weak = bannerText(YDNetworkPingType.WEAK) { closed = true }
        assertEquals("您当前的网络较差", weak.findViewById<TextView>(R.id.tv_unnetwork_text).text.toString())
        // The close button sets the banner to GONE rather than removing it, and runs the job.
        weak.findViewById<View>(R.id.iv_unnetwork_cancle).performClick()
        assertEquals(View.GONE, weak.visibility)
        assertTrue(closed)

        // The banner is dismissed and the looper idled before the next type is shown, so the next
        // lookup returns the new banner.
        activity.dismissUnNetView()
        shadowOf(Looper.getMainLooper()).idle()
        val none = bannerText(YDNetworkPingType.ISON)
        assertEquals("您当前无网络，请检查网络设置", none.findViewById<TextView>(R.id.tv_unnetwork_text).text.toString())
        activity.dismissUnNetView()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("您当前的网络非常差", bannerText(YDNetworkPingType.POOR).findViewById<TextView>(R.id.tv_unnetwork_text).text.toString())
    }

    @Test
    fun aLaterCallShowsItsOwnTypeInPlaceOfTheEarlierBanner() {
        bannerText(YDNetworkPingType.WEAK)
        val none = bannerText(YDNetworkPingType.ISON)
        assertEquals("您当前无网络，请检查网络设置", none.findViewById<TextView>(R.id.tv_unnetwork_text).text.toString())
        assertTrue(none.isShown)
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // Counting the children that contain the banner text shows that the earlier WEAK banner
        // was replaced, not stacked under the new one.
        assertEquals(1, (0 until content.childCount).count { content.getChildAt(it).findViewById<View>(R.id.tv_unnetwork_text) != null })
    }

    @Test
    fun theNextScreenShowsItsBannerWhileTheScreenItFollowsCloses() {
        val first = Robolectric.buildActivity(PlainBaseActivity::class.java).setup()
        first.get().showUnNetView(YDNetworkPingType.WEAK)
        val next = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()
        next.showUnNetView(YDNetworkPingType.POOR)
        // The first page is finished and destroyed only after the second page has shown its
        // banner, and the second banner must stay visible.
        first.get().finish()
        first.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        val text = next.findViewById<TextView>(R.id.tv_unnetwork_text)
        assertEquals("您当前的网络非常差", text.text.toString())
        assertTrue(text.isShown)
    }
}
