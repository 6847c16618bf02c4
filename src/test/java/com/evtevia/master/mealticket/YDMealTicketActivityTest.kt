/*
 * Opens the meal-ticket screen the way its web page does and checks its three tabs against the
 * orders GatewayStandIn serves for user 1002. openFromWebPage() stores the token, runs the plugin
 * call on a WebViewActivity's Cordova bridge and builds YDMealTicketActivity from the intent that
 * call starts. tabs() pairs each tab's fragment with its refresh and load-more listener and its
 * adapter. Tests edit the gateway's orders through status() before or between loads. They then act
 * on rows, dialogs and listeners, and use until() to wait for counts, rows or the shared
 * "alertException" prompt.
 */
package com.evtevia.master.mealticket

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evtevia.applib.cordova.activity.WebViewActivity
import com.evtevia.master.R
import com.evtevia.master.mealticket.activity.YDMealTicketActivity
import com.evtevia.quaroren.AppHost
import com.google.gson.JsonArray
import com.norlatix.common.LwyContext
import com.norlatix.common.save.initSave
import com.quaroren.base.helper.extended.initArouter
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.event.NetworkErrorEvent
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import standin.gateway.GatewayStandIn

/** The web page opens the meal-ticket screen through YDMealTicketPlugin; the orders come from the gateway stand-in (user 1002). */
// A sandbox of its own, so the app's cached HTTP clients are built after the stand-in's certificate is trusted.
@Config(instrumentedPackages = ["standin.gateway.sandbox.meal"])
class YDMealTicketActivityTest : AppHost() {
    /**
     * Each open adds the web shell and then the meal screen, so the last entry is the meal screen,
     * which the recreate test takes from here.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    private lateinit var screen: YDMealTicketActivity

    @Before
    fun start() {
        // the part of the app's start-up this screen needs: context holder, preferences store, router
        LwyContext.init(app)
        initSave()
        app.initArouter()
        HttpBaseUrl.MID_URL = GatewayStandIn.start(0)
        saveBySysSp(PreferenceCode.SHOW_INTRO, "isShow")
    }

    @After
    fun stop() {
        // Reversed so the meal screen is torn down before the web shell it was started from;
        // screens already destroyed are skipped.
        screens.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GatewayStandIn.stop()
    }

    /** The web page's call: exec("YDMealTicketPlugin", ..., [{token}]) on the Cordova bridge of the web shell. */
    private fun openFromWebPage(token: String) {
        saveBySysSp(PreferenceCode.TOKEN, token)
        val web = Robolectric.buildActivity(WebViewActivity::class.java).also { screens.add(it) }.setup().get()
        CordovaPage(web).load().exec("YDMealTicketPlugin", "open", JSONArray("[{\"token\":\"$token\"}]"))
        // Robolectric only records the started intent, so the meal screen is built from that
        // intent here.
        val intent = shadowOf(app).nextStartedActivity
        screen = Robolectric.buildActivity(YDMealTicketActivity::class.java, intent).also { screens.add(it) }.setup().get()
    }



    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun noData(fragment: androidx.fragment.app.Fragment) = fragment.requireView().findViewById<View>(R.id.ll_meal_ticket_nodata).visibility
    /**
     * Returns null while no prompt is shown; tests wait for it to become non-null.
     */
    private fun prompt() = screen.supportFragmentManager.findFragmentByTag("alertException") as DialogFragment?
    private fun promptText() = prompt()?.view?.findViewById<TextView>(com.norlatix.common.R.id.tv_content)?.text?.toString()
    private fun closePrompt() {
        prompt()!!.requireView().findViewById<View>(com.norlatix.common.R.id.bt_dialog_right).performClick()
        // Waiting until the fragment is gone keeps the next prompt() from finding this one.
        until("prompt closed") { prompt() == null }
    }
    /**
     * Returns the order with this id in the gateway's voucher_orders; first() throws if no order
     * has that id.
     */
    private fun status(id: Long) = GatewayStandIn.records().getAsJsonArray("voucher_orders")
        .map { it.asJsonObject }.first { it.get("id").asLong == id }

    private fun openAndLoad() {
        openFromWebPage("token-1002")
        // User 1002's orders give 1 pending, 21 finished and 0 cancelled. Waiting on all three
        // titles means every tab's count has arrived.
        until("tab counts") { text(R.id.tv_meal_ticket_pending) == "待处理(1)" && text(R.id.tv_meal_ticket_finish) == "已完成(21)" && text(R.id.tv_meal_ticket_cancel) == "已取消(0)" }
    }

    /** The pending, finished and cancelled tabs: each one's fragment, its refresh and load-more listener and its rows. */
    private fun tabs() = with(screen) {
        // The order is pending, finished, cancelled; callers destructure each triple as tab,
        // listener and adapter.
        listOf(Triple(mMealTicketPendingFragment, mMealTicketPendingFragment.rvlistener, mMealTicketPendingFragment.mAdapter),
            Triple(mMealTicketFinishFragment, mMealTicketFinishFragment.rvlistener, mMealTicketFinishFragment.mAdapter),
            Triple(mMealTicketCancelFragment, mMealTicketCancelFragment.rvlistener, mMealTicketCancelFragment.mAdapter))
    }

    /** A pending row's button, tapped. */
    private fun tapPendingRow(id: Int) {
        val list = screen.mMealTicketPendingFragment.requireView().findViewById<ViewGroup>(R.id.recyclerview)
        // The button appears once the pending list has bound its row. findViewById returns the
        // first match, which here belongs to the single pending order.
        until("pending row") { list.findViewById<View>(id) != null }
        list.findViewById<View>(id).performClick()
    }

    @Test
    fun openShowsTheCountsMarksTheSelectedTabAndTheEmptyTab() {
        openAndLoad()
        val select = screen.resources.getColor(R.color.vehicle_management_select)
        assertEquals(select, screen.findViewById<TextView>(R.id.tv_meal_ticket_pending).currentTextColor)
        // Tapping the cancelled title moves both the selected color and the underline view from
        // the pending tab to the cancelled one.
        screen.findViewById<View>(R.id.tv_meal_ticket_cancel).performClick()
        assertEquals(select, screen.findViewById<TextView>(R.id.tv_meal_ticket_cancel).currentTextColor)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.view_meal_ticket_cancel).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.view_meal_ticket_pending).visibility)
        until("the empty cancel tab") { noData(screen.mMealTicketCancelFragment) == View.VISIBLE } // its list comes from the gateway
        assertEquals(View.GONE, noData(screen.mMealTicketPendingFragment))
    }

    @Test
    fun loadMoreAppendsThePageAndRefreshReloadsPageOne() {
        openAndLoad()
        val finish = screen.mMealTicketFinishFragment
        // A page holds 20 rows. Of 21 finished orders, page 1 shows 20 and page 2 appends the last
        // 1. Refresh replaces the list with page 1 again, back to 20.
        until("page 1") { finish.mAdapter.itemCount == 20 }
        finish.rvlistener.onLoadMore()
        until("page 2 appended") { finish.mAdapter.itemCount == 21 }
        finish.rvlistener.onRefresh()
        until("page 1 again") { finish.mAdapter.itemCount == 20 }
    }

    /** A load-more that fails (the gateway is down) asks for the same page again the next time, on each tab. */
    @Test
    fun aFailedLoadMoreAsksForTheSamePageAgain() {
        val orders = GatewayStandIn.records().getAsJsonArray("voucher_orders")
        val order = status(9005)
        // 21 more pending and cancelled orders: each tab has a second page
        for (state in listOf(0, 4)) (1..21).forEach { orders.add(order.deepCopy().apply { addProperty("id", 9300 + 100 * state + it); addProperty("status", state) }) }
        // The edited records are written to a file, so each restart serves the same orders, the
        // added copies included.
        val data = File("target/meal-gateway-data.json").apply { writeText(GatewayStandIn.records().toString()) }.toPath()
        // The number after the first ':' of the address start(0) returned is read as the port.
        val port = HttpBaseUrl.MID_URL.substringAfter(':').toInt()
        GatewayStandIn.start(port, data) // on a given port, so it can start there again
        openFromWebPage("token-1002")
        for ((_, more, rows) in tabs()) {
            until("page 1") { rows.itemCount == 20 }
            // With the gateway stopped, load-more fails and brings the prompt. After the prompt
            // closes and the gateway restarts, the same call must append the rows after the first
            // 20.
            GatewayStandIn.stop()
            more.onLoadMore()
            until("failure prompt") { prompt() != null }
            closePrompt()
            GatewayStandIn.start(port, data)
            more.onLoadMore()
            until("page 2 of ${rows.javaClass.simpleName}") { rows.itemCount > 20 }
        }
    }

    /** A row shown again for an order without batches no longer shows the batches of the order it showed before, on each tab. */
    @Test
    fun aRowReboundToAnOrderWithoutBatchesShowsNone() {
        // Status 4 moves order 9101 to the cancelled tab, so that tab also has an order whose row
        // shows batches.
        status(9101).addProperty("status", 4) // a cancelled order as well
        openFromWebPage("token-1002")
        fun batches(tab: androidx.fragment.app.Fragment) = tab.requireView().findViewById<ViewGroup>(R.id.recyclerview).findViewById<ViewGroup>(R.id.view_meal_ticket_list)
        // Before the edit, each tab's first row shows one batch.
        for ((tab) in tabs()) until("batches") { batches(tab)?.childCount == 1 }
        // One order per tab gets an empty batch list: 9005 on pending, and 9102 and 9101 on the
        // other two tabs.
        for (id in listOf(9005L, 9102L, 9101L)) status(id).getAsJsonObject("extra_data").add("create_batch_list", JsonArray())
        for ((tab, refresh) in tabs()) {
            refresh.onRefresh()
            // After the refresh, each tab's row must hold no batch views, and its batch list must
            // be back to WRAP_CONTENT height.
            until("no batches on ${tab.javaClass.simpleName}") { batches(tab).childCount == 0 && batches(tab).layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT }
        }
    }

    /** Recreated from its saved state (a rotation), the screen's tabs still set their titles, and coming back reloads them. */
    @Test
    fun aRecreatedScreenKeepsItsTabsWorking() {
        openAndLoad()
        @Suppress("UNCHECKED_CAST")
        val controller = screens.last() as ActivityController<YDMealTicketActivity>
        // recreate() returns a new activity built from the saved state, so screen is replaced with
        // it.
        screen = controller.recreate().get()
        until("titles") { text(R.id.tv_meal_ticket_finish) == "已完成(21)" }
        // Status 3 is what the confirm test sees after a confirm. On reload, pending drops from 1
        // to 0 and finished rises from 21 to 22.
        status(9005).addProperty("status", 3) // handled elsewhere meanwhile
        // Goes to the background and back; the counts can change only if the tabs reload on
        // return.
        controller.pause().stop().restart().start().resume()
        until("reloaded") { text(R.id.tv_meal_ticket_pending) == "待处理(0)" && text(R.id.tv_meal_ticket_finish) == "已完成(22)" }
    }

    @Test
    fun confirmSendsTheOrderAndMovesItToFinished() {
        openAndLoad()
        tapPendingRow(R.id.tv_meal_ticket_confirm)
        val dialog = screen.mMealTicketPendingFragment.mealTicketConfirmDialog
        assertEquals("确定为运维公司运维公司发放午餐券 8张?", dialog.findViewById<TextView>(R.id.tv_meal_ticket_content).text.toString())
        // Submitting sends the confirm to the gateway, which then records status 3 for the order.
        dialog.findViewById<View>(R.id.btn_meal_ticket_submit).performClick()
        until("prompt") { promptText() == "吴敏 申请的餐券发放成功" }
        assertEquals(3, status(9005).get("status").asInt)
        closePrompt()
        // Closing the success prompt reloads the tabs: pending goes from 1 to 0 and finished from
        // 21 to 22, and the pending tab shows its empty view.
        until("tabs reloaded") { text(R.id.tv_meal_ticket_pending) == "待处理(0)" && text(R.id.tv_meal_ticket_finish) == "已完成(22)" }
        assertEquals(View.VISIBLE, noData(screen.mMealTicketPendingFragment))
    }

    @Test
    fun refuseNeedsAReasonThenMovesTheOrderToCancelled() {
        openAndLoad()
        tapPendingRow(R.id.tv_meal_ticket_refuse)
        // Submitting with the reason field empty brings a prompt, and the order keeps status 0.
        screen.mMealTicketPendingFragment.mealTicketRefuseDialog.findViewById<View>(R.id.btn_meal_ticket_submit).performClick()
        until("empty reason prompt") { promptText() == "拒绝原因不能为空" }
        assertEquals(0, status(9005).get("status").asInt)
        closePrompt()
        tapPendingRow(R.id.tv_meal_ticket_refuse)
        val dialog = screen.mMealTicketPendingFragment.mealTicketRefuseDialog
        dialog.findViewById<EditText>(R.id.add_content).setText("人数有误")
        dialog.findViewById<View>(R.id.btn_meal_ticket_submit).performClick()
        until("prompt") { promptText() == "吴敏 申请的餐券发放已取消" }
        closePrompt()
        // The refused order leaves pending and becomes the only cancelled order, and its row shows
        // the reason typed above.
        until("tabs reloaded") { text(R.id.tv_meal_ticket_pending) == "待处理(0)" && text(R.id.tv_meal_ticket_cancel) == "已取消(1)" }
        val list = screen.mMealTicketCancelFragment.requireView().findViewById<ViewGroup>(R.id.recyclerview)
        until("cancelled row") { list.findViewById<TextView>(R.id.tv_meal_ticket_cancel_reason)?.text?.toString() == "人数有误" }
    }

    @Test
    fun aServerErrorCodeClosesTheScreen() {
        val errors = AtomicInteger()
        // Counts every NetworkErrorEvent posted on the default bus; one is expected per tab.
        EventBus.getDefault().register(object { @Subscribe fun on(e: NetworkErrorEvent) { errors.incrementAndGet() } })
        openFromWebPage("token-unknown")
        // The gateway rejects this token, and its error answer closes the screen.
        until("closed on 10001") { screen.isFinishing }
        // Three events, one for each tab's request, show that every answer has arrived.
        until("each tab's answer") { errors.get() == 3 }
        Thread.sleep(200) // each tab's failure reaches the main thread right after its event
        // Running the main thread now lets those failures finish inside this test instead of
        // reaching the next one's.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
