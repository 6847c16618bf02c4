/*
 * Exercises two adapters without a real ViewPager or RecyclerView. YDImagePagerAdapter is driven
 * by hand through instantiateItem and destroyItem, with a FrameLayout as the container.
 * BaseViewAdapter is subclassed with an onCreateViewHolder that inflates dialog_alert_0 through
 * data binding. One holder is then bound at every position so that the ItemDecorator's calls can
 * be counted.
 */
package com.quaroren.base.android.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import com.quaroren.base.R
import com.quaroren.base.android.rv.BaseViewAdapter
import com.quaroren.base.android.rv.BindingViewHolder
import com.quaroren.base.android.rv.ItemDecorator
import com.quaroren.base.databinding.DialogAlert0BindingImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PagerAndBindingAdaptersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theImagePagerShowsEachImageInTurn() {
        val images = listOf(ImageView(context), ImageView(context))
        val adapter = YDImagePagerAdapter(images)
        val pager = FrameLayout(context)
        assertEquals(2, adapter.count)
        // The page key that instantiateItem returns is the image view itself, so isViewFromObject
        // matches it against that same view.
        val page = adapter.instantiateItem(pager, 1)
        assertSame(images[1], page)
        assertTrue(adapter.isViewFromObject(images[1], page))
        adapter.destroyItem(pager, 1, page)
        // destroyItem takes the page back out of the container, leaving no children.
        assertEquals(0, pager.childCount)
    }

    @Test
    fun theBindingAdapterBindsEachRowThroughTheMapper() {
        val adapter = object : BaseViewAdapter<String>(context, ObservableArrayList<String>().apply { add("一"); add("二") }) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                BindingViewHolder(DataBindingUtil.inflate<DialogAlert0BindingImpl>(mLayoutInflater, R.layout.dialog_alert_0, parent, false))
        }
        val decorated = mutableListOf<Int>()
        adapter.itemDecorator = object : ItemDecorator {
            override fun decorator(holder: BindingViewHolder<*>, position: Int, viewType: Int) { decorated.add(position) }
        }
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        (0 until adapter.itemCount).forEach { adapter.onBindViewHolder(holder, it) }
        assertTrue(holder.binding is DialogAlert0BindingImpl)
        assertEquals(listOf(0, 1), decorated)
    }
}
