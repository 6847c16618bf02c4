/*
 * Checks CupRecyclerView inside a PlainBaseActivity, with a simple Rows adapter and touch events
 * passed straight to onTouchEvent. The first test sets the same adapter twice, grows it and then
 * clears the list. The second turns on automatic load more, scrolls to the end to trigger one
 * load, drags during that load and then checks the footer state once stopLoadMore runs. The main
 * looper is idled wherever layout or adapter updates must be applied before a check.
 */
package com.quaroren.base.widget.recyclerview

import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaroren.base.PlainBaseActivity
import com.quaroren.base.widget.pulltorefresh.ILoadingLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CupRecyclerViewTest {
    /**
     * setup() takes the activity through create, start and resume, so the list can be laid out.
     */
    private val activity = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()
    private val list = CupRecyclerView(activity).also { activity.setContentView(it) }

    /** A list screen's rows: plain text lines 100 px high. */
    class Rows(var count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder.itemView as TextView).text = "row $position" }
    }

    /**
     * Every event uses time 0 and x = 10, so only the action and y change between calls.
     */
    private fun touch(action: Int, y: Float) = list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))

    @Test
    fun theSameAdapterCanBeSetAgainAndTheListCleared() {
        val rows = Rows(3)
        list.setAdapter(rows)
        // Setting the same adapter again must not add its rows twice.
        list.setAdapter(rows)
        rows.count = 5
        // Rows 3 and 4 are announced as inserted after count is raised to 5.
        rows.notifyItemRangeInserted(3, 2)
        shadowOf(Looper.getMainLooper()).idle()
        // The list's own adapter reports two rows more than Rows: 5 + 2 = 7.
        assertEquals(5 + 2, list.adapter!!.itemCount)
        list.setAdapter(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(list.adapter)
    }

    @Test
    fun aDragDuringAnAutomaticLoadLeavesItToStopLoadMore() {
        var loads = 0
        // Load more is turned on before the adapter is set and automatic loading after it, in that
        // order.
        list.setLoadMore(true)
        list.setAdapter(Rows(30))
        list.setAutoLoadMore(true)
        list.setCupRecyclerViewListener(object : CupRecyclerView.CupRecyclerViewListener {
            override fun onRefresh() {}
            override fun onLoadMore() { loads++ }
        })
        // Idling lays out the 30 rows before any touch.
        shadowOf(Looper.getMainLooper()).idle()
        // A tap with no movement comes before the scroll, so the load below is the automatic one.
        touch(MotionEvent.ACTION_DOWN, 300f)
        touch(MotionEvent.ACTION_UP, 300f)
        // The scroll goes far past 30 × 100 px, to the end, which must trigger exactly one
        // onLoadMore.
        list.scrollBy(0, 100000)
        assertEquals(1, loads)
        // the finger touches the list again and moves up a little before the page arrives
        touch(MotionEvent.ACTION_DOWN, 300f)
        // The finger moves up 10 px, from 300 to 290, while the load is still running.
        touch(MotionEvent.ACTION_MOVE, 290f)
        touch(MotionEvent.ACTION_UP, 290f)
        list.stopLoadMore()
        // single() fails unless exactly one footer view is attached.
        val footer = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<CupRecyclerViewFoot>().single()
        // After stopLoadMore the footer must be back in PULL_TO_REFRESH, despite the drag during
        // the load.
        assertEquals(ILoadingLayout.State.PULL_TO_REFRESH, footer.state)
    }
}
