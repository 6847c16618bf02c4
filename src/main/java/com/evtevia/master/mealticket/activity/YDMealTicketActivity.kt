/*
 * Shows meal tickets in three tabs (pending, finished, cancelled) hosted in a ViewPager, with a
 * text header per tab that is highlighted for the current page. Each tab fragment gets this
 * activity as its callback, and through it asks the activity to retitle its header with a total
 * from the shared view model, or to reload itself and a sibling tab. Every reload sets that tab's
 * page counter in the view model back to 1 before calling the fragment's initData, and onRestart
 * reloads all three tabs this way. The activity is subscribed to EventBus from onCreate to
 * onDestroy and finishes itself on certain network error codes.
 */
package com.evtevia.master.mealticket.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.norlatix.common.async.runOnMain
import com.evtevia.master.R
import com.evtevia.master.mealticket.fragment.YDMealTicketCancelFragment
import com.evtevia.master.mealticket.fragment.YDMealTicketFinishFragment
import com.evtevia.master.mealticket.fragment.YDMealTicketPendingFragment
import com.evtevia.master.mealticket.viewmodel.YDMealTicketViewModel
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.android.fragment.BaseSupportFragment
import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.helper.extended.dismissLoading
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 餐票的列表
 */
class YDMealTicketActivity : BaseActivity(),
    YDMealTicketPendingFragment.YDCallMealTicketPendingFragment,
    YDMealTicketFinishFragment.YDCallMealTicketFinishFragment,
    YDMealTicketCancelFragment.YDCallMealTicketCancelFragment {

    /**
     * Scoped to this activity, so the page counters and totals are shared by the activity and its
     * callbacks. NONE skips locking, so the first read must not race across threads.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(YDMealTicketViewModel::class.java)
    }

    /**
     * 待处理. Each tab is the fragment the fragment manager restored with the saved state, if any, so
     * the pager, the callbacks and the reloads all use the same instance.
     */
    val mMealTicketPendingFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<YDMealTicketPendingFragment>().firstOrNull() ?: YDMealTicketPendingFragment.newInstance()
    }

    /**
     * 已完成
     */
    val mMealTicketFinishFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<YDMealTicketFinishFragment>().firstOrNull() ?: YDMealTicketFinishFragment.newInstance()
    }

    /**
     * 已取消
     */
    val mMealTicketCancelFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<YDMealTicketCancelFragment>().firstOrNull() ?: YDMealTicketCancelFragment.newInstance()
    }

    /**
     * List order sets the pager positions: 0 pending, 1 finished, 2 cancelled, matching the
     * indices used by the header clicks and setButtonSelected.
     */
    val fragmentList = mutableListOf<BaseSupportFragment>()
    /**
     * These lookups resolve on first read, which happens in initView after setContentView; reading
     * them earlier would search a layout that is not set yet.
     */
    private val viewpager by lazy { findViewById<ViewPager>(R.id.viewpager) }
    private val tv_meal_ticket_pending by lazy { findViewById<TextView>(R.id.tv_meal_ticket_pending) }
    private val tv_meal_ticket_finish by lazy { findViewById<TextView>(R.id.tv_meal_ticket_finish) }
    private val tv_meal_ticket_cancel by lazy { findViewById<TextView>(R.id.tv_meal_ticket_cancel) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if a subscriber registers twice, so registration is skipped when already
        // present.
        if (EventBus.getDefault().isRegistered(this@YDMealTicketActivity).not()) {
            EventBus.getDefault().register(this@YDMealTicketActivity)
        }
        setContentView(R.layout.activity_meal_ticket)
        // Must follow setContentView, because initView reads the lazily looked-up views.
        initView()
    }

    override fun onRestart() {
        super.onRestart()
        // Runs when the activity comes back after being stopped, so all three lists are refetched
        // from page 1.
        lazyInitAllData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this@YDMealTicketActivity)) {
            EventBus.getDefault().unregister(this@YDMealTicketActivity)
        }
    }

    /**
     * 数据刷新
     */
    fun lazyInitAllData() {
        // Each counter is reset just before its own tab reloads, so the reload does not continue
        // from the page that tab had reached.
        viewModel.mealTicketPendingPage = 1
        mMealTicketPendingFragment.initData()
        viewModel.mealTicketFinishPage = 1
        mMealTicketFinishFragment.initData()
        viewModel.mealTicketCancelPage = 1
        mMealTicketCancelFragment.initData()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        //关联关系
        mMealTicketPendingFragment.mCallMealTicketPendingFragment = this@YDMealTicketActivity
        mMealTicketFinishFragment.mCallMealTicketFinishFragment = this@YDMealTicketActivity
        mMealTicketCancelFragment.mCallMealTicketCancelFragment = this@YDMealTicketActivity

        //初始化fragment集合
        fragmentList.apply {
            add(mMealTicketPendingFragment)
            add(mMealTicketFinishFragment)
            add(mMealTicketCancelFragment)
        }

        // The adapter reads fragmentList, so the list is filled first.
        viewpager.adapter = YDFragmentPageAdapter(supportFragmentManager)
        // With three pages, a limit of 3 keeps every page alive from any position, so no tab
        // fragment is torn down while swiping.
        viewpager.offscreenPageLimit = 3
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                setButtonSelected(position)
            }
        })
        // ViewPager skips onPageSelected when the item does not change, so the header is updated
        // directly too; on a real change it is applied twice, which gives the same result.
        tv_meal_ticket_pending.setOnClickListener {
            viewpager.setCurrentItem(0, true)
            setButtonSelected(0)
        }
        tv_meal_ticket_finish.setOnClickListener {
            viewpager.setCurrentItem(1, true)
            setButtonSelected(1)
        }
        tv_meal_ticket_cancel.setOnClickListener {
            viewpager.setCurrentItem(2, true)
            setButtonSelected(2)
        }
    }

    /**
     * ViewPager切换的时候，title要随着变更嘛
     */
    fun setButtonSelected(selected: Int) {
        // Every header is reset to gray and hidden, then only the selected one is highlighted; a
        // value outside 0 to 2 leaves all three unhighlighted.
        tv_meal_ticket_pending.setTextColor(resources.getColor(R.color.gray))
        tv_meal_ticket_finish.setTextColor(resources.getColor(R.color.gray))
        tv_meal_ticket_cancel.setTextColor(resources.getColor(R.color.gray))
        findViewById<View>(R.id.view_meal_ticket_pending).visibility = View.GONE
        findViewById<View>(R.id.view_meal_ticket_finish).visibility = View.GONE
        findViewById<View>(R.id.view_meal_ticket_cancel).visibility = View.GONE
        when (selected) {
            0 -> {
                tv_meal_ticket_pending.setTextColor(resources.getColor(R.color.vehicle_management_select))
                findViewById<View>(R.id.view_meal_ticket_pending).visibility = View.VISIBLE
            }
            1 -> {
                tv_meal_ticket_finish.setTextColor(resources.getColor(R.color.vehicle_management_select))
                findViewById<View>(R.id.view_meal_ticket_finish).visibility = View.VISIBLE
            }
            2 -> {
                tv_meal_ticket_cancel.setTextColor(resources.getColor(R.color.vehicle_management_select))
                findViewById<View>(R.id.view_meal_ticket_cancel).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 更新待处理工单的标题
     */
    override fun sendMealTicketPendingUpdateTitles() {
        // For example, a pending total of 5 gives "待处理(5)"; the fragment's new total must already
        // be in the view model when it calls this.
        tv_meal_ticket_pending.text = "待处理" + "(" + viewModel.mealTicketPendingTotal + ")"
    }

    /**
     * 更新待处理工单的上级退单
     */
    override fun sendMealTicketPendingRefuse() {
        // Reloads the pending and cancelled tabs from page 1, leaving the finished tab as it is.
        viewModel.mealTicketPendingPage = 1
        mMealTicketPendingFragment.initData()
        viewModel.mealTicketCancelPage = 1
        mMealTicketCancelFragment.initData()
    }

    /**
     * 更新待处理工单的确认要餐
     */
    override fun sendMealTicketPendingConfirm() {
        // Reloads the pending and finished tabs from page 1, leaving the cancelled tab as it is.
        viewModel.mealTicketPendingPage = 1
        mMealTicketPendingFragment.initData()
        viewModel.mealTicketFinishPage = 1
        mMealTicketFinishFragment.initData()
    }

    /**
     * 更新已完成工单的标题
     */
    override fun sendMealTicketFinishUpdateTitles() {
        // Same pattern as the pending title, using the finished total.
        tv_meal_ticket_finish.text = "已完成" + "(" + viewModel.mealTicketFinishTotal + ")"
    }

    /**
     * 更新已取消工单的标题
     */
    override fun sendMealTicketCancelUpdateTitles() {
        // Same pattern, using the cancelled total.
        tv_meal_ticket_cancel.text = "已取消" + "(" + viewModel.mealTicketCancelTotal + ")"
    }

    /**
     * EventBus的监听，遇到这些网络错误码时关闭加载框并结束页面
     */
    @Subscribe
    fun handleMessageNetworkErrorEvent(networkErrorEvent: NetworkErrorEvent) {
        // A default @Subscribe handler runs on the posting thread, so the UI work is moved to the
        // main thread.
        runOnMain {
            // Codes not listed here are ignored by this screen.
            when (networkErrorEvent.code) {
                -10009, 2, 11007, 11009, 10035, 10001, 10002 -> {
                    // The loading dialog is dismissed before finishing, so it is not left showing
                    // over a closing activity.
                    dismissLoading()
                    finish()
                }
            }
        }
    }

    /**
     * 作为这三个Fragment的容器PagerAdapter
     */
    inner class YDFragmentPageAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        /**
         * This is 3 once initView has filled the list.
         */
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            // Returns the existing instances rather than building new ones, so the pager shows the
            // same objects the callbacks and reloads use.
            return fragmentList[position]
        }
    }

}
