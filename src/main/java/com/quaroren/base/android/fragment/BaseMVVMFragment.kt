/*
 * Data-binding fragment base that connects Dagger injection, layout inflation and view setup in
 * lifecycle order. onCreate runs initArgs and then builds fragmentComponent from the host
 * activity's component. onCreateView inflates getLayoutId() into mBinding. onActivityCreated first
 * runs the base lazyLoad or loadData step and then initView. Because of this order, the component
 * and mBinding both exist before initView runs.
 */
package com.quaroren.base.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.quaroren.base.android.activity.BaseMVVMActivity
import com.quaroren.base.common.Presenter
import com.quaroren.base.injection.component.DaggerFragmentComponent
import com.quaroren.base.injection.component.FragmentComponent
import com.quaroren.base.injection.module.FragmentModule

abstract class BaseMVVMFragment<VB : ViewDataBinding> : BaseFragment(), Presenter {
    /**
     * Null until onCreate has run, so injection into this fragment must wait until then.
     */
    var fragmentComponent: FragmentComponent? = null
    protected lateinit var mBinding: VB

    abstract fun getLayoutId(): Int

    abstract fun initView()

    fun initArgs(savedInstanceState: Bundle?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated with no parent, so the root's XML layout_ attributes are not
        // resolved against the container.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), null, false)
        return mBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after super, so initView comes after BaseFragment has already triggered lazyLoad or
        // loadData(true).
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArgs(savedInstanceState)
        fragmentComponent = initFragmentComponent()

    }

    /*build the fragmentComponent from the host activity's component*/
    private fun initFragmentComponent(): FragmentComponent {
        // Requires the host activity to be a BaseMVVMActivity whose activityComponent is ready,
        // otherwise the cast throws.
        return DaggerFragmentComponent.builder().activityComponent((activity as BaseMVVMActivity<*, *>).activityComponent)
            .fragmentModule(FragmentModule(this)).build()
    }

    override fun onClick(v: View?) {
    }
}
