/*
 * Hosts two log pages in a ViewPager: the settings page at index 0 and the log list at index 1.
 * The fragments are created once along with the activity, and the adapter hands out those same
 * instances by position.
 */
package com.quaroren.base.syssetting.log

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quaroren.base.R
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.android.fragment.BaseSupportFragment

class LogActivity : BaseActivity() {
    /**
     * Array order sets page order. getItem and getCount both read this array, so adding a fragment
     * here is enough for the pager to show it.
     */
    val mFragmentList = arrayOf<BaseSupportFragment>(LogSetFragment.newInstance(), LogShowFragment.newInstance())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<ViewPager>(R.id.vp_setting).adapter = MyAdapter(supportFragmentManager)
    }

    inner class MyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = mFragmentList[position]

        override fun getCount(): Int = mFragmentList.size

    }
}
