/*
 * Pager adapter over a fixed list of ImageViews, where each page object is the view itself, added
 * on instantiate and removed on destroy.
 */
package com.quaroren.base.android.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

class YDImagePagerAdapter(val list: List<ImageView>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With getCount equal to list.size, position % list.size is always position itself; for
        // example, 1 of 4 gives 1.
        var i = position % list.size
        container.addView(list[i])
        return list[i]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
