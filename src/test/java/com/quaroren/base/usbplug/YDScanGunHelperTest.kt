/*
 * Feeds key events to YDScanGunHelper the way a keyboard-like scanner types them and collects what
 * its listener reports. type sends a down and up for each key, holds shift down from where it is
 * pressed, finishes with Enter and then idles the main looper so the results are delivered. The
 * saved WORK_ZONE decides how a ten-digit number becomes a card id, other input is reported as a
 * plain scan, and a pause without Enter also ends a scan. setUp clears preferences so each test
 * sets its own work zone.
 */
package com.quaroren.base.usbplug

import android.os.Looper
import android.view.KeyEvent
import com.norlatix.common.LwyContext
import com.norlatix.common.save.clearSpAll
import com.norlatix.common.save.initSave
import com.norlatix.common.save.saveBySp
import com.quaroren.base.constant.PreferenceCode
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class YDScanGunHelperTest {
    private val got = mutableListOf<String>()
    /**
     * The listener writes each result as text, with address and card_id joined without a space, so
     * the assertions compare whole strings.
     */
    private val gun = YDScanGunHelper(object : YDScanGunHelper.YDOnScanSuccessListener {
        override fun onScanSuccess(barcode: String) { got.add("scan $barcode") }
        override fun onCardSuccess(barcode: String, address: String, card_id: String) { got.add("card $barcode $address$card_id") }
    })

    @Before
    fun setUp() {
        // The context must be set before initSave, and clearSpAll removes a WORK_ZONE left by
        // another test.
        LwyContext.init(RuntimeEnvironment.getApplication())
        initSave()
        clearSpAll()
    }

    /** The gun types like a keyboard (shift held from where it is pressed) and ends with Enter. */
    private fun type(vararg keys: Int) {
        for (key in keys + KeyEvent.KEYCODE_ENTER) {
            gun.analysisKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            // Shift gets only its down here and its up after Enter, so every key typed after it is
            // typed with shift held.
            if (key != KeyEvent.KEYCODE_SHIFT_LEFT) gun.analysisKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
        gun.analysisKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT))
        // Results reach the listener only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * KEYCODE_0 to KEYCODE_9 are consecutive, so '7' maps to KEYCODE_0 + 7.
     */
    private fun digits(code: String) = code.map { KeyEvent.KEYCODE_0 + (it - '0') }.toIntArray()

    @Test
    fun aTenDigitCardNumberGivesTheCardIdOfTheWorkZone() {
        // The same ten digits are read under two work zones, and each zone is expected to give its
        // own address and card id.
        saveBySp(PreferenceCode.WORK_ZONE, "18")
        type(*digits("0000012345"))
        saveBySp(PreferenceCode.WORK_ZONE, "17")
        type(*digits("0000012345"))
        assertEquals(listOf("card 0000012345 00012345 39 30 00 00", "card 0000012345 1464000000 39 30 00 00"), got)
    }

    @Test
    fun otherCodesAreScanResults() {
        saveBySp(PreferenceCode.WORK_ZONE, "17")
        // Shift plus semicolon is expected to come out as ':', and the digits typed after it stay
        // digits, giving "id:42".
        type(KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SEMICOLON, *digits("42"))
        type(*digits("12345"))
        // Ten characters are not a card number unless all of them are digits, so this is a plain
        // scan.
        type(KeyEvent.KEYCODE_A, *digits("123456789"))
        assertEquals(listOf("scan id:42", "scan 12345", "scan a123456789"), got)
    }

    @Test
    fun aPauseOfHalfASecondEndsAScan() {
        // Only key downs are sent and there is no Enter, so only the pause can end this scan.
        listOf(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_7).forEach { gun.analysisKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it)) }
        // At 400 ms nothing has been reported, and the next 100 ms reach the half second that ends
        // the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(emptyList<String>(), got)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("scan a-7"), got)
    }
}
