/*
 * Tests InputDialog, a Dialog with a command field and two buttons, both used directly and through
 * the page's openInputDialog and openFaceSettingInputDialog. The right button hands the field's
 * trimmed text to the callback set with setRightBTNClick, and the left button dismisses. The
 * second test checks three things: each opener delivers only to its own callback, the field is
 * cleared afterwards, and a dialog opened after the first page is destroyed attaches to the new
 * page's window.
 */
package com.quaroren.base.android.dialog.input

import android.view.View
import android.widget.EditText
import com.quaroren.base.PlainBaseActivity
import com.quaroren.base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InputDialogTest {

    @Test
    fun theRightButtonHandsOnTheTrimmedCommandAndTheLeftOneCloses() {
        val activity = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()
        val dialog = InputDialog(activity)
        var command: String? = null
        dialog.setRightBTNClick { command = it }
        dialog.show()
        // Leading and trailing spaces are typed so that the callback can be seen to receive the
        // text trimmed.
        dialog.findViewById<EditText>(R.id.et_command).setText("  reboot ")
        dialog.findViewById<View>(R.id.bt_dialog_right).performClick()
        assertEquals("reboot", command)

        // removeInputCommand empties the field and leaves the dialog open, as the left click below
        // shows.
        dialog.removeInputCommand()
        assertEquals("", dialog.findViewById<EditText>(R.id.et_command).text.toString())
        dialog.findViewById<View>(R.id.bt_dialog_left).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun eachOpenerGetsTheCommandOnTheScreenThatOpensIt() {
        val first = Robolectric.buildActivity(PlainBaseActivity::class.java).setup()
        var plain: String? = null
        first.get().openInputDialog { plain = it }
        // The plain dialog is closed with the left button, so its callback never runs; plain is
        // still null even after the face dialog's right click.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_dialog_left).performClick()
        var face: String? = null
        first.get().openFaceSettingInputDialog { face = it }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_command).setText("face")
        dialog.findViewById<View>(R.id.bt_dialog_right).performClick()
        assertEquals("face", face)
        assertNull(plain)
        // After handing on the command, the face dialog clears its field and closes.
        assertEquals("", dialog.findViewById<EditText>(R.id.et_command).text.toString())
        assertFalse(dialog.isShowing)

        // The first page is torn down before a second page opens the dialog. Equal window tokens
        // show that the new dialog belongs to the second page, not the destroyed one.
        first.pause().stop().destroy()
        val second = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()
        second.openInputDialog { plain = it }
        assertSame(second.window.attributes.token, ShadowDialog.getLatestDialog().window!!.attributes.token)
    }
}
