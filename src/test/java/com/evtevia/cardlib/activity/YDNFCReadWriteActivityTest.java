/*
 * Robolectric test that a tag delivered to YDNFCReadWriteActivity is written by the write button
 * and read back through NfcUtils. ultralight() builds a real android.nfc.Tag backed by a dynamic
 * proxy of INfcTag. The proxy keeps the card's bytes in an array the caller owns, so the test can
 * inspect memory directly after the write. The test sends NfcUtils.mPendingIntent with the tag,
 * passes the activity that intent starts to newIntent on the same controller, then clicks write.
 */
package com.evtevia.cardlib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.evtevia.cardlib.R;
import com.evtevia.cardlib.utils.NfcUtils;
import com.norlatix.common.LwyContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Proxy;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class YDNFCReadWriteActivityTest {

    /** A Mifare Ultralight card of 16 pages, behind the system's NFC tag service as a device presents it. */
    private static Tag ultralight(byte[] memory) {
        // Every INfcTag call goes through this handler; only transceive touches memory, and the
        // other calls get neutral answers.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class[]{INfcTag.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("transceive")) {
                        byte[] cmd = (byte[]) args[1];
                        // The second command byte is the page number; a page is four bytes, so
                        // page 4 starts at memory offset 16.
                        int page = cmd[1];
                        if (cmd[0] == (byte) 0xA2) {
                            // A command starting with 0xA2 copies the four bytes after the page
                            // number into that page and answers with a single byte.
                            System.arraycopy(cmd, 2, memory, page * 4, 4);
                            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[]{0x0A});
                        }
                        // Any other command returns the 16 bytes starting at the page, which is
                        // four pages.
                        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, Arrays.copyOfRange(memory, page * 4, page * 4 + 16));
                    }
                    Class<?> type = method.getReturnType();
                    // isTagUpToDate answers true; any other method returning int or boolean gets 0
                    // or false, and the rest get null.
                    if (method.getName().equals("isTagUpToDate")) return true;
                    return type == int.class ? 0 : type == boolean.class ? false : null;
                });
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[]{0x44, 0x00});
        Tag tag = new Tag(new byte[]{0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66}, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT},
                new Bundle[]{nfcA, new Bundle()}, 1, 0L, service);
        // Marking Ultralight as connected lets technology calls on the tag find it already
        // connected.
        tag.setConnectedTechnology(TagTechnology.MIFARE_ULTRALIGHT);
        return tag;
    }

    @Test
    public void aHeldTagIsWrittenAndReadBack() throws Exception {
        LwyContext.init(RuntimeEnvironment.getApplication());
        // Both the hardware flag and the NFC feature are set, so the activity finds an adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<YDNFCReadWriteActivity> screen = Robolectric.buildActivity(YDNFCReadWriteActivity.class).setup();
        YDNFCReadWriteActivity activity = screen.get();
        byte[] memory = new byte[64];

        NfcUtils.mPendingIntent.send(activity, 0, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ultralight(memory)));
        // The pending intent starts the activity, and passing that intent through newIntent is how
        // the screen receives the tag.
        screen.newIntent(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.tv_write_card).performClick();

        // Bytes 16 to 31 are pages 4 to 7, where the write lands.
        assertEquals("0530700000000000", new String(memory, 16, 16));
        assertEquals("0530700000000000", NfcUtils.readNFCFromTag(activity.getIntent()));
    }
}
