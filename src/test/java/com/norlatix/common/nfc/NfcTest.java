/*
 * Tests the NFC helpers without hardware by building android.nfc.Tag objects over a
 * java.lang.reflect.Proxy that implements INfcTag and answers commands from a byte array the test
 * holds. setUp sets up LwyContext and the preference store and clears it, since parseBlock depends
 * on a saved flag. The tests cover parseBlock for each work zone, Ultralight pages, a MIFARE
 * Classic block and an NDEF text round trip.
 */
package com.norlatix.common.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.norlatix.common.LwyContext;
import com.norlatix.common.save.SaveExtendKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NfcTest {

    @Before
    public void setUp() {
        LwyContext.init(RuntimeEnvironment.getApplication());
        SaveExtendKt.initSave();
        SaveExtendKt.clearSpAll();
    }

    @Test
    public void parseBlockFollowsTheWorkZoneLayout() {
        byte[] block = {0x00, 0x0C, 0x01, 0x02};
        // Zones 17 and 38 must turn the same four-byte block into the same ten-digit string.
        assertEquals("0001200258", MifareClassicUtils.parseBlock(17, block));
        assertEquals("0001200258", MifareClassicUtils.parseBlock(38, block));
        // Zone 18 must read a three-byte block as eight digits; a two-byte block gives null, and
        // so does a null block for zone 17.
        assertEquals("00100268", MifareClassicUtils.parseBlock(18, new byte[]{0x0C, 0x01, 0x01}));
        assertNull(MifareClassicUtils.parseBlock(18, new byte[]{0x0C, 0x01}));
        assertNull(MifareClassicUtils.parseBlock(17, null));

        // With this flag saved as true, zone 18 must switch to the four-byte layout of zones 17
        // and 38.
        SaveExtendKt.saveBySp("yd_payment_weilaicheng_card_key", "true", "userInfo");
        assertEquals("0001200258", MifareClassicUtils.parseBlock(18, block));
    }

    /** A Mifare Ultralight card of 16 pages behind a stand-in for the system's NFC tag service. */
    private static Intent ultralightIntent(final byte[] memory, byte[] uid) {
        // Every INfcTag call ends up here. isTagUpToDate answers true, transceive is served from
        // memory, and any other method returns 0, false or null by its return type.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isTagUpToDate":
                            return true;
                        case "transceive":
                            byte[] cmd = (byte[]) args[1];
                            // args[1] is the raw command; its second byte is the page number, and
                            // each page is four bytes of memory.
                            int page = cmd[1];
                            // A command starting with 0xA2 writes its four data bytes to that page
                            // and gets the single byte 0x0A back. Any other command is served as a
                            // read of 16 bytes, four pages, starting at that page.
                            if (cmd[0] == (byte) 0xA2) {
                                System.arraycopy(cmd, 2, memory, page * 4, 4);
                                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[]{0x0A});
                            }
                            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS,
                                    Arrays.copyOfRange(memory, page * 4, page * 4 + 16));
                        default:
                            Class<?> type = method.getReturnType();
                            return type == int.class ? 0 : type == boolean.class ? false : null;
                    }
                });
        Bundle nfcA = new Bundle();
        // NfcA reads its sak and atqa values from this bundle, and the Ultralight technology gets
        // an empty one.
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[]{0x44, 0x00});
        // Technologies and their extras bundles are matched by position, and 1 is the service
        // handle passed to the tag service.
        Tag tag = new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT},
                new Bundle[]{nfcA, new Bundle()}, 1, 0L, service);
        // Robolectric's BasicTagTechnology shadow connects without telling the tag; the card stays in reach.
        tag.setConnectedTechnology(TagTechnology.MIFARE_ULTRALIGHT);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void ultralightPagesAreWrittenAndReadFromPageFour() {
        byte[] memory = new byte[64];
        byte[] uid = {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        Intent intent = ultralightIntent(memory, uid);

        assertTrue(NfcHelper.writeMUTag("ABCdefghijklmn66", intent));
        // The 16-byte message starts at byte 16, which is page four, and fills pages four to
        // seven.
        assertEquals("ABCdefghijklmn66", new String(memory, 16, 16));
        assertEquals("ABCdefghijklmn66", NfcHelper.readMUTag(intent));
        assertArrayEquals(uid, NfcHelper.readNFCId(intent));

        // A shorter message fills the rest of the four pages with zero bytes.
        assertTrue(NfcHelper.writeMUTag("Hi", intent));
        // trim strips the zero bytes that pad the shorter message.
        assertEquals("Hi", NfcHelper.readMUTag(intent).trim());
    }

    /** A tag with NFC-A (as a MIFARE Classic 1K) and the given technology, behind a stand-in tag service. */
    private static Intent tagIntent(int tech, Bundle extras, InvocationHandler service) {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        INfcTag tagService = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class[]{INfcTag.class},
                (proxy, method, args) -> method.getName().equals("isTagUpToDate") ? Boolean.TRUE : service.invoke(proxy, method, args));
        Tag tag = new Tag(new byte[]{0x01, 0x02, 0x03, 0x04}, new int[]{TagTechnology.NFC_A, tech},
                new Bundle[]{nfcA, extras}, 1, 0L, tagService);
        tag.setConnectedTechnology(tech);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void classicBlockIsWrittenInItsSector() {
        byte[] memory = new byte[1024];
        Intent intent = tagIntent(TagTechnology.MIFARE_CLASSIC, new Bundle(), (proxy, method, args) -> {
            byte[] cmd = (byte[]) args[1];
            // The block number in the second command byte times 16 gives that block's offset in
            // the 1024-byte memory.
            int at = (cmd[1] & 0xFF) * 16;
            // Only 0xA0 writes the 16 data bytes, and 0x30 returns the block. Every other command
            // gets an empty success, so the key is accepted whatever it is.
            if (cmd[0] == (byte) 0xA0) {
                System.arraycopy(cmd, 2, memory, at, 16);
            }
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS,
                    cmd[0] == 0x30 ? Arrays.copyOfRange(memory, at, at + 16) : new byte[0]);
        });
        byte[] key = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        byte[] data = "sector 2 block 1".getBytes();

        // Block 1 of sector 2 is absolute block 2 × 4 + 1 = 9, with four blocks per sector, which
        // is why the read of sector 2 looks it up by 9.
        assertTrue(NfcHelper.writeMifareClassicTag(intent, key, 2, 1, data));
        assertArrayEquals(data, NfcHelper.readMifareClassicTag(intent, key, 2, 2).get(9));
    }

    @Test
    public void ndefTextIsWrittenAndReadBackWhole() {
        NdefMessage[] written = new NdefMessage[1];
        Bundle extras = new Bundle();
        // These extras give a maximum NDEF size of 137 bytes and a read-write state, so the Ndef
        // technology allows the write.
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        Intent intent = tagIntent(TagTechnology.NDEF, extras, (proxy, method, args) -> {
            // The message passed to ndefWrite is kept in written[0], and every other call is
            // answered with true.
            if (method.getName().equals("ndefWrite")) {
                written[0] = (NdefMessage) args[1];
                return 0;
            }
            return true;
        });

        NfcHelper.writeNdefTag(intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
        // The captured message is read back through a new NDEF_DISCOVERED intent, in the form a
        // scan would deliver it.
        Intent read = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, written);
        assertTrue(NfcHelper.readNdefTag(read).startsWith(NfcHelper.getWriteMessage() + "\n"));
    }
}
