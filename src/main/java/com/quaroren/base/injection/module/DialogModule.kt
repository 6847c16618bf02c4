/*
 * Exposes a BaseDialog and objects read from it; none are scoped, so each request reads the dialog
 * again.
 */
package com.quaroren.base.injection.module

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.quaroren.base.android.dialog.BaseDialog
import dagger.Module
import dagger.Provides

/**
 *@Module对dialog特有功能提供支持
 */

@Module
class DialogModule(private val dialog: BaseDialog<*>) {

        @Provides
        fun provideDialog(): BaseDialog<*> {
            return dialog
        }

        @Provides
        fun provideContext(): Context {
            // The !! throws a NullPointerException when the dialog has no context, so injection
            // must happen after it is attached.
            return dialog.context!!
        }

        @Provides
        fun provideActivity(): Activity {
            return dialog.activity!!
        }

        @Provides
        fun provideFragmentManager(): FragmentManager {
            // Child manager, for fragments nested inside the dialog.
            return dialog.childFragmentManager
        }
}
