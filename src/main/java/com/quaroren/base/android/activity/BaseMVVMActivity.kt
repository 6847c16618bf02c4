/*
 * Ties a data-binding layout to a Dagger-injected view model. onCreate runs in a fixed order:
 * build the activity component on top of the application's component, let the subclass inject,
 * inflate the binding from getLayoutID, then call initView and loadData. onDestroy passes the
 * teardown on to the view model.
 */
package com.quaroren.base.android.activity

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.quaroren.base.android.BaseApplication
import com.quaroren.base.common.Presenter
import com.quaroren.base.injection.component.ActivityComponent
import com.quaroren.base.injection.component.DaggerActivityComponent
import com.quaroren.base.injection.module.ActivityModule
import com.quaroren.base.injection.module.LifecycleProviderModule
import com.quaroren.base.viewmodel.BaseViewModel

import javax.inject.Inject

abstract class BaseMVVMActivity<T: ViewDataBinding, VM : BaseViewModel> :
    BaseActivity(),
    Presenter {

    @Inject
    lateinit var viewModel: VM

    lateinit var mBinding: T

    lateinit var activityComponent: ActivityComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityComponent = initActivityComponent()

        // Injection runs before binding, initView and loadData so they can use viewModel. The
        // default injectComponent is empty, so a subclass must inject through activityComponent,
        // or viewModel stays uninitialized and onDestroy throws.
        injectComponent()

        mBinding = DataBindingUtil.setContentView<T>(this, getLayoutID())

        initView()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.activityDestroy()
    }

    abstract fun getLayoutID(): Int

    abstract fun initView()

    open fun injectComponent() {}

    /**
     * The application must extend BaseApplication, or this cast throws ClassCastException.
     */
    private fun initActivityComponent(): ActivityComponent = DaggerActivityComponent
        .builder()
        .appComponent((application as BaseApplication).appComponent)
        .activityModule(ActivityModule(this))
        .lifecycleProviderModule(LifecycleProviderModule(this))
        .build()

    open fun loadData() {}

    override fun onClick(v: View?) {}
}
