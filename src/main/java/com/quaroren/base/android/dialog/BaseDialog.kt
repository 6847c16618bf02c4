/*
 * Base for data-binding dialog fragments. onCreate sets the Mdialog style and builds a Dagger
 * fragment component from the host's activity component, but only when the host is a
 * BaseMVVMActivity. onCreateView centers the window and inflates getLayoutId into mBinding, then
 * onActivityCreated calls initView, so subclasses can use the binding and views there. show skips
 * calls while the fragment is already added, visible or being removed, and dismiss goes through
 * dismissAllowingStateLoss.
 */
package com.quaroren.base.android.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.quaroren.base.R
import com.quaroren.base.android.activity.BaseMVVMActivity
import com.quaroren.base.common.Presenter
import com.quaroren.base.injection.component.DaggerFragmentComponent
import com.quaroren.base.injection.component.FragmentComponent
import com.quaroren.base.injection.module.FragmentModule

abstract class BaseDialog<VB : ViewDataBinding> : DialogFragment(),
    Presenter {
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var mBinding: VB
    /**
     * Stays uninitialized unless the host activity is a BaseMVVMActivity, so reading it under any
     * other host throws.
     */
    lateinit var fragmentComponent: FragmentComponent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window!!.setGravity(Gravity.CENTER)
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    abstract fun getLayoutId(): Int

    /**
     * Overrides must call super, otherwise neither the fragment component nor the dialog style
     * gets set.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is BaseMVVMActivity<*, *>) {
            fragmentComponent = initFragmentComponent()
        }
        setStyle(STYLE_NORMAL, R.style.Mdialog)
    }

    override fun onClick(v: View?) {}
    abstract fun initView()

    override fun onStart() {
        super.onStart()

    }

    private fun initFragmentComponent(): FragmentComponent {
        return DaggerFragmentComponent.builder()
            .activityComponent((activity as BaseMVVMActivity<*, *>).activityComponent)
            .fragmentModule(FragmentModule(this)).build()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Repeated calls while the fragment is attached or leaving do nothing.
        if (!this.isAdded && !this.isVisible && !this.isRemoving) {
            if (!this.isShowing()) {
                super.show(manager, tag)
            } else {
                // A dialog that is still showing is dismissed first and then shown again.
                dismiss()
                super.show(manager, tag)
            }
        }
    }

    override fun dismiss() {
        if (dialog != null) {
            // Allowing state loss keeps a dismiss after onSaveInstanceState from throwing; with no
            // dialog the call does nothing.
            super.dismissAllowingStateLoss()
        }
    }

    fun isShowing(): Boolean {
        return dialog != null && dialog!!.isShowing
    }

}
