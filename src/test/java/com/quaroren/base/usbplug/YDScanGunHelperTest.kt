package com.quaroren.base.usbplug

import android.os.Looper
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class YDScanGunHelperTest {
    private val scans = mutableListOf<String>()
    private val helper = YDScanGunHelper(object : YDScanGunHelper.YDOnScanSuccessListener {
        override fun onScanSuccess(barcode: String) { scans.add(barcode) }
        override fun onCardSuccess(barcode: String, card_id: String, address: String) {}
    })

    private fun key(code: Int, action: Int = KeyEvent.ACTION_DOWN) = helper.analysisKeyEvent(KeyEvent(action, code))

    @Test
    fun keysBecomeTextThatEnterSends() {
        listOf(KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_D).forEach { key(it) }
        key(KeyEvent.KEYCODE_SHIFT_LEFT)
        key(KeyEvent.KEYCODE_SEMICOLON)
        key(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.ACTION_UP)
        listOf(KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_ENTER).forEach { key(it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("id:42"), scans)
    }

    @Test
    fun aPauseOfHalfASecondEndsAScan() {
        listOf(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_7).forEach { key(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(emptyList<String>(), scans)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("a-7"), scans)
    }
}
