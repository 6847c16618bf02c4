package com.quaroren.base.common

import android.view.View

interface Presenter : View.OnClickListener{
    /**
     * Redeclared with a non-null View, so implementers use v without a null check.
     */
    override fun onClick(v : View)
}
