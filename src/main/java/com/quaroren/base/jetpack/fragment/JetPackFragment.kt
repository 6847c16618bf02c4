/*
 * Base fragment that inflates a data-binding layout chosen by the subclass, keeps it in mBinding
 * and returns its root as the view. onActivityCreated later calls initView, so subclasses can use
 * mBinding there.
 */
package com.quaroren.base.jetpack.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.quaroren.base.android.fragment.BaseFragment
import com.quaroren.base.common.Presenter

abstract class JetPackFragment<VB : ViewDataBinding> : BaseFragment(), Presenter {
    protected lateinit var mBinding : VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // With no parent passed, the root's layout parameters from the XML are not applied here.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), null, false)
        return mBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    /**
     * 获取布局Id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * Ignores clicks by default.
     */
    override fun onClick(view: View?) {
    }
}
