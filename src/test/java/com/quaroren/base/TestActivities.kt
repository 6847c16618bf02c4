/*
 * Gives tests a BaseActivity they can build directly: onCreate initialises LwyContext and SpUtils
 * and sets AppTheme, all before super.onCreate, because Android applies a theme only if it is set
 * before any views are created.
 */
package com.quaroren.base

import android.os.Bundle
import com.norlatix.common.LwyContext
import com.norlatix.common.save.SpUtils
import com.quaroren.base.android.activity.BaseActivity

/** A plain page of the app family, on the app theme, with the app context set up. */
class PlainBaseActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        LwyContext.init(application)
        SpUtils.init(application)
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}
