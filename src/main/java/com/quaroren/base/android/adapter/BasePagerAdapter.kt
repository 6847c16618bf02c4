/*
 * Base for fragment pagers whose page count and tab titles both come from the title array, while
 * subclasses supply each page through getItem.
 */
package com.quaroren.base.android.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class BasePagerAdapter(fm: FragmentManager, var title: Array<String>) : FragmentStatePagerAdapter(fm) {


    /**
     * Starts with one null entry per title, so index i lines up with page i; nothing in this class
     * fills or reads it.
     */
    var list = ArrayList<Fragment?>()

    init {
        // one empty slot per title
        for (t in title) {
            list.add(null)
        }
    }

    override fun getCount(): Int {
        return title.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return title[position]
    }

    abstract override fun getItem(pos: Int): Fragment

}
