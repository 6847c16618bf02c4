/*
 * Checks that YDLoadScreenView picks its title, logo and layout from the context's package name.
 * Each view is built with a themed context whose getPackageName is overridden.
 */
package com.quaroren.base.loadscreen

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaroren.base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class YDLoadScreenViewTest {

    /**
     * Only the package name is overridden; resources and the AppTheme theme still come from the
     * test application.
     */
    private fun screenOf(pkg: String) = YDLoadScreenView(object : ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme) {
        override fun getPackageName() = pkg
    })

    @Test
    fun eachAppShowsItsOwnBrand() {
        val property = screenOf("com.evtevia.property")
        assertEquals(View.VISIBLE, property.findViewById<View>(R.id.rl_loadscreen).visibility)
        assertEquals("物业工具端", property.findViewById<TextView>(R.id.tv_title_splash).text.toString())
        // The logo is checked by the resource id its drawable was created from, as Robolectric
        // records it.
        assertEquals(R.drawable.yd_icon_wuye, shadowOf(property.findViewById<ImageView>(R.id.img_logo).drawable).createdFromResId)

        val face = screenOf("com.quaroren.face")
        assertEquals("兴服人脸验证", face.findViewById<TextView>(R.id.tv_title_splash).text.toString())

        // For com.evtevia.quaroren the branded block is gone, and the yd_loadscreen_quaroren
        // background is used instead.
        val quaroren = screenOf("com.evtevia.quaroren")
        assertEquals(View.GONE, quaroren.findViewById<View>(R.id.rl_loadscreen).visibility)
        assertEquals(R.drawable.yd_loadscreen_quaroren, shadowOf(quaroren.findViewById<ImageView>(R.id.iv_loadscreen).background).createdFromResId)
    }
}
