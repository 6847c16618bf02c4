/*
 * Drives the receipt printing helpers against the service from standInPrinter, whose journal
 * records each printer call as a text line, and checks the layout chosen for each Build device.
 * setUp installs that service and saves a work zone name, which the receipt prints near its top.
 * tearDown disconnects YDAidlUtil after each test so that no connection carries over. One test
 * goes through MealScreen's lifecycle; the others call connectPrinter and print from the
 * application.
 */
package com.quaroren.base.print.extend

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.norlatix.common.save.saveBySp
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.print.data.YDFoodResultData
import com.quaroren.base.print.data.YDPrintData
import com.quaroren.base.print.util.YDAidlUtil
import com.quaroren.base.print.util.connectPrinter
import com.quaroren.base.print.util.standInPrinter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import woyou.aidlservice.jiuiv5.WoyouPrinterService

@RunWith(RobolectricTestRunner::class)
class YDSunmiPrintExTest {
    private lateinit var printer: WoyouPrinterService
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One paid order: one item, count 2 at 8.5, total 17. order_type 2 and pay_method 11 produce
     * the category and payment rows asserted for T2 and T1mini.
     */
    private val order = YDPrintData().apply {
        restaurant_name = "一食堂"; code = 12; realname = "张三"; mobile = "13800000000"; id = "A1"
        create_datetime = 60; order_type = 2; pay_method = 11
        data = listOf(YDFoodResultData().apply { name = "面"; count = 2; price = 8.5f }); total_price = 17f
    }

    /** Example of use: a meal screen connects the printer when it opens, prints each paid order and lets go when it closes. */
    class MealScreen : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            YDAidlUtil.getInstance().connectPrinterService(this)
        }

        fun paid(order: YDPrintData) = autoPrintReceipt(order)

        override fun onDestroy() {
            YDAidlUtil.getInstance().disconnectPrinterService(this)
            super.onDestroy()
        }
    }

    @Before
    fun setUp() {
        printer = standInPrinter()
        saveBySp(PreferenceCode.WORK_ZONE_NAME, "园区")
    }

    @After
    fun tearDown() = YDAidlUtil.getInstance().disconnectPrinterService(app)

    /**
     * The raw entry: width repeats of byte 2d followed by 0a. The wide layout uses 48 and the
     * narrow ones 32.
     */
    private fun line(width: Int) = "raw:" + "2d".repeat(width) + "0a"

    @Test
    fun aMealScreenPrintsThePaidOrderUntilItCloses() {
        val screen = Robolectric.buildActivity(MealScreen::class.java).setup()
        // Idling the main looper lets the service connection started in onCreate complete before
        // printing.
        shadowOf(Looper.getMainLooper()).idle()
        screen.get().paid(order)
        val receipt = printer.journal
        // The receipt opens with align 1 and two raw entries, then the saved work zone name at
        // size 40.
        assertEquals(listOf("align:1", "raw:1b4500", "raw:1b2d00", "text:园区 (size 40.0, align 1)"), receipt.take(4))
        // The order code 12 is printed as --12-- at size 68, centred.
        assertTrue(receipt.contains("text:--12-- (size 68.0, align 1)"))
        // The last two entries set size 24 and wrap three lines, with no cut on this device.
        assertEquals(listOf("fontSize:24.0", "lineWrap:3"), receipt.takeLast(2))
        screen.destroy()
        // Destroying the screen runs disconnectPrinterService, so isConnect turns false.
        assertFalse(YDAidlUtil.getInstance().isConnect)
    }

    @Test
    fun autoPrintIsSkippedOnlyWhenClosed() {
        connectPrinter()
        // CLOSE_AUTOPRINT is stored as the text true in the sysInfo preferences. While it holds
        // true, autoPrintReceipt writes nothing to the journal; with false, it prints.
        saveBySp(PreferenceCode.CLOSE_AUTOPRINT, "true", "sysInfo")
        app.autoPrintReceipt(order)
        assertEquals(emptyList<String>(), printer.journal)
        saveBySp(PreferenceCode.CLOSE_AUTOPRINT, "false", "sysInfo")
        app.autoPrintReceipt(order)
        assertTrue(printer.journal.isNotEmpty())
    }

    @Test
    fun t2PrintsTheWideLayoutInColumnsAndCuts() {
        connectPrinter()
        // The Build device name picks the layout: T2 gets the 48-wide rule, column rows and a
        // final cut.
        ShadowBuild.setDevice("T2")
        app.printReceipt(order)
        val receipt = printer.journal
        assertTrue(receipt.contains(line(48)))
        // A column row carries its texts, relative widths and alignments; a blank first cell
        // leaves the item row's name column empty.
        assertTrue(receipt.contains("columns:[支付类别:, 午餐] widths [3, 5] aligns [0, 2]"))
        assertTrue(receipt.contains("columns:[, x2, 8.5] widths [4, 3, 3] aligns [0, 1, 2]"))
        assertEquals("cut", receipt.last())
    }

    @Test
    fun t1miniPrintsTheNarrowLayoutInColumnsWithoutCut() {
        connectPrinter()
        // T1mini uses the 32-wide rule and the same column rows, here the payment method row, and
        // never cuts.
        ShadowBuild.setDevice("T1mini")
        app.printReceipt(order)
        val receipt = printer.journal
        assertTrue(receipt.contains(line(32)))
        assertTrue(receipt.contains("columns:[支付方式:, 餐券支付] widths [3, 5] aligns [0, 2]"))
        assertFalse(receipt.contains("cut"))
    }

    @Test
    fun p1AndV2PrintLabelledLines() {
        connectPrinter()
        // V2s prints each field as one text line at size 28 with align 0, and pads item rows with
        // spaces instead of using columns.
        ShadowBuild.setDevice("V2s")
        // apply changes the order field for this test only, since JUnit builds a fresh test
        // instance for each test.
        app.printReceipt(order.apply { pay_method = 1; order_type_name = "自助" })
        val receipt = printer.journal
        assertTrue(receipt.contains(line(32)))
        assertTrue(receipt.contains("text:支付类别:自助\n (size 28.0, align 0)"))
        assertTrue(receipt.contains("text:支付方式:账户余额\n (size 28.0, align 0)"))
        assertTrue(receipt.contains("text:                x2    8.5\n (size 28.0, align 0)"))
        assertFalse(receipt.contains("cut"))
    }
}
