package com.quaroren.base.viewmodel

import android.app.Activity
import androidx.lifecycle.AndroidViewModel

/**
 * Base of the view models that a page's component injects with the page's activity.
 */
abstract class BaseViewModel(activity: Activity) : AndroidViewModel(activity.application) {

    /**
     * Called by the page when it is destroyed.
     */
    open fun activityDestroy() {}
}
