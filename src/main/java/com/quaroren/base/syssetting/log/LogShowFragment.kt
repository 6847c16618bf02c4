/*
 * Shows stored HTTP log entries in a RecyclerView. This fragment's own LogViewModel exposes list
 * as LiveData, and each emitted list is passed to HttpLogAdapter through submitList.
 */
package com.quaroren.base.syssetting.log

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaroren.base.R
import com.quaroren.base.android.fragment.BaseSupportFragment
import com.quaroren.base.syssetting.log.adapter.HttpLogAdapter
import com.quaroren.base.syssetting.log.vm.LogViewModel

class LogShowFragment : BaseSupportFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_httplog

    companion object {
        fun newInstance(): LogShowFragment = LogShowFragment()
    }

    /**
     * This LogViewModel is scoped to this fragment, not shared with LogSetFragment.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this@LogShowFragment).get(LogViewModel::class.java)
    }
    /**
     * Built lazily on first access in initView and reused for the fragment's lifetime.
     */
    private val rvAdapter: HttpLogAdapter by lazy {
        HttpLogAdapter()
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_httplog).apply {
            this.adapter = rvAdapter
            this.layoutManager = LinearLayoutManager(this@LogShowFragment.activity)
            // Observation follows the hosting activity's lifecycle, not the fragment's, so updates
            // arrive while the activity is started and end when it is destroyed.
            viewModel.list.observe(this@LogShowFragment.activity!!, Observer {
                rvAdapter.submitList(it)
            })
        }
    }
}
