/*
 * Callback contract for row clicks and optional text edits, which do nothing by default.
 */
package com.quaroren.base.android.rv

import android.text.Editable
import android.view.View

interface HairAppointmentClickPresenter<in T> {
    fun onHairAppointmentClick(v: View? = null, item: T)

    /**
     * textChanged 以后回调监听
     */
    fun afterHairAppointmentTextChange(s: Editable? = null, item: T) {

    }
}
