/*
 * Subclasses supply the layout id and the view setup. onCreateView inflates without attaching,
 * because the fragment manager adds the view to the container itself. initView runs after
 * super.onViewCreated every time a view is created, including when the fragment comes back from
 * the back stack.
 */
package com.quaroren.base.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * Plain fragment base: inflates getLayoutId() and calls initView() once the view exists.
 */
abstract class BaseSupportFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
