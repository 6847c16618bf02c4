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
import com.norlatix.common.LwyContext
import com.norlatix.common.save.initSave
import com.quaroren.base.helper.extended.initArouter
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.event.NetworkErrorEvent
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
        screens.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GatewayStandIn.stop()
    }

    /** The web page's call: exec("YDMealTicketPlugin", ..., [{token}]) on the Cordova bridge of the web shell. */
    private fun openFromWebPage(token: String) {
        saveBySysSp(PreferenceCode.TOKEN, token)
        val web = Robolectric.buildActivity(WebViewActivity::class.java).also { screens.add(it) }.setup().get()
        CordovaPage(web).load().exec("YDMealTicketPlugin", "open", JSONArray("[{\"token\":\"$token\"}]"))
        val intent = shadowOf(app).nextStartedActivity
        screen = Robolectric.buildActivity(YDMealTicketActivity::class.java, intent).also { screens.add(it) }.setup().get()
    }



    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun noData(fragment: androidx.fragment.app.Fragment) = fragment.requireView().findViewById<View>(R.id.ll_meal_ticket_nodata).visibility
    private fun prompt() = screen.supportFragmentManager.findFragmentByTag("alertException") as DialogFragment?
    private fun promptText() = prompt()?.view?.findViewById<TextView>(com.norlatix.common.R.id.tv_content)?.text?.toString()
    private fun closePrompt() {
        prompt()!!.requireView().findViewById<View>(com.norlatix.common.R.id.bt_dialog_right).performClick()
        until("prompt closed") { prompt() == null }
    }
    private fun status(id: Long) = GatewayStandIn.records().getAsJsonArray("voucher_orders")
        .map { it.asJsonObject }.first { it.get("id").asLong == id }

    private fun openAndLoad() {
        openFromWebPage("token-1002")
        until("tab counts") { text(R.id.tv_meal_ticket_pending) == "待处理(1)" && text(R.id.tv_meal_ticket_finish) == "已完成(21)" && text(R.id.tv_meal_ticket_cancel) == "已取消(0)" }
    }

    /** A pending row's button, tapped. */
    private fun tapPendingRow(id: Int) {
        val list = screen.mMealTicketPendingFragment.requireView().findViewById<ViewGroup>(R.id.recyclerview)
        until("pending row") { list.findViewById<View>(id) != null }
        list.findViewById<View>(id).performClick()
    }

    @Test
    fun openShowsTheCountsMarksTheSelectedTabAndTheEmptyTab() {
        openAndLoad()
        val select = screen.resources.getColor(R.color.vehicle_management_select)
        assertEquals(select, screen.findViewById<TextView>(R.id.tv_meal_ticket_pending).currentTextColor)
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
        until("page 1") { finish.mAdapter.itemCount == 20 }
        finish.rvlistener.onLoadMore()
        until("page 2 appended") { finish.mAdapter.itemCount == 21 }
        finish.rvlistener.onRefresh()
        until("page 1 again") { finish.mAdapter.itemCount == 20 }
    }

    @Test
    fun confirmSendsTheOrderAndMovesItToFinished() {
        openAndLoad()
        tapPendingRow(R.id.tv_meal_ticket_confirm)
        val dialog = screen.mMealTicketPendingFragment.mealTicketConfirmDialog
        assertEquals("确定为运维公司运维公司发放午餐券 8张?", dialog.findViewById<TextView>(R.id.tv_meal_ticket_content).text.toString())
        dialog.findViewById<View>(R.id.btn_meal_ticket_submit).performClick()
        until("prompt") { promptText() == "吴敏 申请的餐券发放成功" }
        assertEquals(3, status(9005).get("status").asInt)
        closePrompt()
        until("tabs reloaded") { text(R.id.tv_meal_ticket_pending) == "待处理(0)" && text(R.id.tv_meal_ticket_finish) == "已完成(22)" }
        assertEquals(View.VISIBLE, noData(screen.mMealTicketPendingFragment))
    }

    @Test
    fun refuseNeedsAReasonThenMovesTheOrderToCancelled() {
        openAndLoad()
        tapPendingRow(R.id.tv_meal_ticket_refuse)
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
        until("tabs reloaded") { text(R.id.tv_meal_ticket_pending) == "待处理(0)" && text(R.id.tv_meal_ticket_cancel) == "已取消(1)" }
        val list = screen.mMealTicketCancelFragment.requireView().findViewById<ViewGroup>(R.id.recyclerview)
        until("cancelled row") { list.findViewById<TextView>(R.id.tv_meal_ticket_cancel_reason)?.text?.toString() == "人数有误" }
    }

    @Test
    fun aServerErrorCodeClosesTheScreen() {
        val errors = AtomicInteger()
        EventBus.getDefault().register(object { @Subscribe fun on(e: NetworkErrorEvent) { errors.incrementAndGet() } })
        openFromWebPage("token-unknown")
        until("closed on 10001") { screen.isFinishing }
        until("each tab's answer") { errors.get() == 3 }
        Thread.sleep(200) // each tab's failure reaches the main thread right after its event
        shadowOf(Looper.getMainLooper()).idle()
    }
}
