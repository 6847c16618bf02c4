/*
 * Shows a fixed set of BaseFragment pages in a stateful pager, pairing each title with the
 * fragment at the same index.
 */
package com.quaroren.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.quaroren.base.android.fragment.BaseFragment

class BaseVPAdapter(
    val titles: Array<String>,
    val mFragmentList: Array<BaseFragment>,
    fm: FragmentManager
) :
    FragmentStatePagerAdapter(fm) {

    /**
     * The page count comes only from titles, so mFragmentList must be at least as long, or getItem
     * throws for the extra positions.
     */
    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }
}
