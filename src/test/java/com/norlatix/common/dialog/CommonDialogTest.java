/*
 * Drives CommonDialog in an activity built by Robolectric. Texts set before show must appear in
 * the title, content and left button views. A left-button click must run the listener and close
 * the dialog, while a right-button click must only close it. hideRightButton must then leave the
 * right button GONE.
 */
package com.norlatix.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norlatix.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void showsItsTextsAndTheLeftButtonRunsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleMsg("无微信客户端");
        dialog.setContentMsg("请先下载");
        dialog.setLeftButtonMsg("去下载微信");
        // A one-element array gives the lambda a flag it can change, since Java lambdas capture
        // only effectively final locals.
        final boolean[] clicked = {false};
        dialog.setOnLeftButtonOnClickListener(() -> clicked[0] = true);
        dialog.show();

        assertEquals("无微信客户端", ((TextView) dialog.findViewById(R.id.tv_common_dialog_title)).getText().toString());
        assertEquals("请先下载", ((TextView) dialog.findViewById(R.id.tv_common_dialog_content)).getText().toString());
        assertEquals("去下载微信", ((TextView) dialog.findViewById(R.id.bt_common_dialog_left)).getText().toString());
        dialog.findViewById(R.id.bt_common_dialog_left).performClick();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRightButtonOnlyClosesAndCanBeHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        final boolean[] clicked = {false};
        dialog.setOnLeftButtonOnClickListener(() -> clicked[0] = true);
        dialog.show();
        dialog.findViewById(R.id.bt_common_dialog_right).performClick();
        assertFalse(clicked[0]);
        assertFalse(dialog.isShowing());

        // The dialog has already closed here, and findViewById still reaches the right button that
        // show inflated.
        dialog.hideRightButton();
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_common_dialog_right).getVisibility());
    }
}
