package com.quaroren.base.android.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.ObservableField

import com.quaroren.base.R
import com.quaroren.base.android.dialog.CircleLoadingProgressDialog
import com.quaroren.base.viewmodel.StateModel

abstract class BaseActivity : BaseSupportActivity() {

    val state = StateModel()
    val toolbarTitle = ObservableField<String>()

    /**
     * A single dialog instance is reused, so each startLoading replaces its arguments before
     * showing it again.
     */
    val loadingProgress by lazy { CircleLoadingProgressDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent bar combined with LAYOUT_FULLSCREEN below lets content draw under the
        // status bar.
        setStatusBarColor(this, R.color.app_head_transparent_color)
        setAndroidNativeLightStatusBar(this, true)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * The message defaults to blank spaces. autoDismiss only sets isCancelable: when true the
     * user can dismiss it; when false only stopLoading closes it.
     */
    fun startLoading(message: String = "    ", autoDismiss: Boolean = true) {
        loadingProgress.arguments = Bundle().apply {
            putString("msg", message)
        }
        loadingProgress.isCancelable = autoDismiss
        // A spinner already added, or whose add is still pending, has its fragment manager set and
        // is not added a second time.
        if (loadingProgress.fragmentManager == null) {
            loadingProgress.show(supportFragmentManager, "loading")
        }
    }

    fun stopLoading() {
        loadingProgress.dismiss()
    }


    /**
     * 改变状态栏颜色
     *
     * @param activity
     * @param colorId 颜色值
     */
    fun setStatusBarColor(activity: Activity, @ColorRes colorId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            // 取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = activity.resources.getColor(colorId)// 改变颜色
        }
    }

    /**
     * 设置文字颜色
     *
     * @param activity  上下文
     * @param darkMode 底色  true：亮色  false ：暗色
     */
    fun setAndroidNativeLightStatusBar(activity: Activity, darkMode: Boolean) {
        // Both branches overwrite all earlier systemUiVisibility flags rather than adding to them.
        val decor = activity.window.decorView
        // darkMode true sets LIGHT_STATUS_BAR, meaning a light background with dark icons; false
        // keeps light icons.
        if (darkMode) {
            decor.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }
}
