/*
 * Checks the commands YDAidlUtil sends to a printer service that Robolectric builds and binds in
 * place of the device's own service, reading them back from that service's journal. standInPrinter
 * resets the saved preferences, builds the service and registers its binder for the explicit bind
 * intent. connectPrinter then makes YDAidlUtil bind and lets the main looper deliver the
 * connection. setUp runs both before every test and tearDown unbinds after it, so each test starts
 * connected to a fresh service. The assertions expect the journal to hold only what the test
 * itself sent.
 */
package com.quaroren.base.print.util

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.norlatix.common.LwyContext
import com.norlatix.common.save.clearSpAll
import com.norlatix.common.save.initSave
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
import org.robolectric.shadows.ShadowToast
import woyou.aidlservice.jiuiv5.WoyouPrinterService

/** The host binds the stand-in printer service for the Sunmi intent, as a Sunmi device does; returns it for its journal. */
fun standInPrinter(): WoyouPrinterService {
    val app = RuntimeEnvironment.getApplication()
    // The context is set before initSave, and clearSpAll wipes preferences left by an earlier
    // test, so every test starts from the same saved state.
    LwyContext.init(app)
    initSave()
    clearSpAll()
    // create() runs the service's onCreate, and the binder registered below comes from its onBind.
    val printer = Robolectric.buildService(WoyouPrinterService::class.java).create().get()
    val intent = Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5")
    // Robolectric hands this binder to any bindService call whose intent matches this one, so the
    // action and package must be the ones YDAidlUtil binds with, or it never connects.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        intent, ComponentName("woyou.aidlservice.jiuiv5", WoyouPrinterService::class.java.name), printer.onBind(intent))
    return printer
}

/** Connects YDAidlUtil through its own bind path and lets the connection arrive. */
fun connectPrinter() {
    YDAidlUtil.getInstance().connectPrinterService(RuntimeEnvironment.getApplication())
    // Robolectric delivers the connection callback on the main looper, so without idle() isConnect
    // would still be false when a test reads it.
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class YDAidlUtilTest {
    /**
     * The util is one shared instance kept across tests, which is why tearDown must unbind it each
     * time.
     */
    private val util = YDAidlUtil.getInstance()
    private lateinit var printer: WoyouPrinterService

    @Before
    fun setUp() {
        printer = standInPrinter()
        connectPrinter()
    }

    @After
    fun tearDown() = util.disconnectPrinterService(RuntimeEnvironment.getApplication())

    @Test
    fun connectsReadsThePrinterAndToastsOnceDisconnected() {
        assertTrue(util.isConnect)
        // The five values the service reports are expected in this order, and the last one is
        // empty.
        assertEquals(listOf("STAND-IN-0001", "stand-in printer", "1.0", "0", ""), util.printerInfo)
        // After unbinding, print and printMode each raise their own toast: print writes nothing
        // and printMode gives -1, and the empty journal shows no call reached the service.
        util.disconnectPrinterService(RuntimeEnvironment.getApplication())
        assertFalse(util.isConnect)
        util.print("lost", 24f)
        assertEquals("打印机断开连接！", ShadowToast.getTextOfLatestToast())
        assertEquals(-1, util.printMode)
        assertEquals("服务已断开！", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), printer.journal)
    }

    @Test
    fun columnsTakeTheirWidthsAndTheSizeGivenWithThem() {
        // A font size is journalled only when one is passed, just before its columns. Three
        // columns take widths 6,2,2 without a size and 5,2,3 with 28, and the big-word variant
        // takes 4,3,3.
        util.printTwoColumns("合计", "17.0", 44f)
        util.printThreeColumns("面", "x2", "8.5")
        util.printThreeColumns("饭", "x1", "2.0", 28f)
        util.printBigWordThreeColumns("", "x2", "8.5")
        assertEquals(listOf(
            "fontSize:44.0", "columns:[合计, 17.0] widths [3, 5] aligns [0, 2]",
            "columns:[面, x2, 8.5] widths [6, 2, 2] aligns [0, 1, 2]",
            "fontSize:28.0", "columns:[饭, x1, 2.0] widths [5, 2, 3] aligns [0, 1, 2]",
            "columns:[, x2, 8.5] widths [4, 3, 3] aligns [0, 1, 2]"), printer.journal)
    }

    @Test
    fun codesAndEscPosCommands() {
        // printQr sets alignment 1 first, and the barcode and the text are each followed by one
        // line wrap. The two true flags of printText add two raw commands before the text, and
        // setDarkness sends one raw command and then a self check.
        util.printQr("order:A1", 8, 3)
        util.printBarCode("6901234567892", 8, 162, 2, 2)
        util.printText("取餐码", 30f, true, true)
        util.setDarkness(0)
        assertEquals(listOf(
            "align:1", "qr:order:A1 (module 8, level 3)",
            "barcode:6901234567892 (symbology 8, 2x162, text 2)", "lineWrap:1",
            "raw:1b4501", "raw:1b2d01", "text:取餐码 (size 30.0, align 1)", "lineWrap:1",
            "raw:1d2845040005050600", "selfCheck"), printer.journal)
    }

    @Test
    fun cutsThePaper() {
        util.cutPaper()
        assertEquals(listOf("cut"), printer.journal)
    }

    @Test
    fun customerDisplayShowsOneOrTwoLines() {
        // Each call first sends display command 1, and the journal joins the two lines of
        // showTwoGuestText with " / ".
        util.showGuestText("17.00")
        util.showTwoGuestText("合计", "17.00")
        assertEquals(listOf("lcdCommand:1", "lcd:17.00", "lcdCommand:1", "lcd:合计 / 17.00"), printer.journal)
    }
}
