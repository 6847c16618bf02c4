/*
 * Standalone graph over DialogModule with no parent component; it exposes the dialog's activity
 * and performs member injection into an AlertDialog.
 */
package com.quaroren.base.injection.component

import android.app.Activity
import com.norlatix.common.dialog.alert.AlertDialog
import com.quaroren.base.injection.module.DialogModule
import com.quaroren.base.injection.scope.FragmentScope
import dagger.Component

@FragmentScope
@Component(modules = [DialogModule::class])
interface DialogComponent {
    fun activity(): Activity

    fun inject(dialog: AlertDialog)
}
