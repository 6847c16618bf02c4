/*
 * View model that holds the DialogStatus to display and a text color, which init takes from the
 * home_text_color resource of the injected activity.
 */
package com.quaroren.base.android.dialog.alert

import android.app.Activity

import androidx.databinding.ObservableField

import com.quaroren.base.R
import com.quaroren.base.viewmodel.BaseViewModel

import javax.inject.Inject

class AlertViewModel
@Inject constructor(activity: Activity
) : BaseViewModel(activity) {

    var status: ObservableField<DialogStatus> = ObservableField<DialogStatus>()
    var textColor: ObservableField<Int> = ObservableField<Int>()

    init {
        textColor.set(activity.resources.getColor(R.color.home_text_color))
    }
}
