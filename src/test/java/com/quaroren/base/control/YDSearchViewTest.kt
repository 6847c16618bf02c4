package com.quaroren.base.control

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YDSearchViewTest {

    @Test
    fun fromALayoutItHasItsInputAndButton() {
        val view = YDSearchView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        view.searchInput!!.setText("1路")
        assertEquals("1路", view.searchInput!!.text.toString())
        assertEquals("搜索", view.searchButton!!.text.toString())
    }
}
