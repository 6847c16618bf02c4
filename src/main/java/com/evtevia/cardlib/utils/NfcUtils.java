/*
 * Prepares NFC foreground dispatch for one activity and reads or writes text on the tag carried by
 * a dispatched intent. The adapter, the pending intent and the empty filters sit in static fields
 * shared by all instances, so the newest constructor call wins.
 */
package com.evtevia.cardlib.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import com.norlatix.common.nfc.NfcHelper;

/**
 * NFC 读写工具: the constructor prepares foreground dispatch back to the given activity; tags are
 * read and written as Mifare Ultralight pages through NfcHelper.
 */
public class NfcUtils {

    public static NfcAdapter mNfcAdapter;
    public static PendingIntent mPendingIntent;
    public static IntentFilter[] mIntentFilter;
    public static String[][] mTechList;

    public NfcUtils(Activity activity) {
        // Null on a device without NFC.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        // SINGLE_TOP brings the tag back to the running activity; the tag extra is filled in, so it is mutable.
        mPendingIntent = PendingIntent.getActivity(activity, 0,
                new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE);
        // No filters or tech lists: every discovered tag is dispatched.
        mIntentFilter = null;
        mTechList = null;
    }

    public static boolean writeNFCToTag(String data, Intent intent) {
        return NfcHelper.writeMUTag(data, intent);
    }

    public static String readNFCFromTag(Intent intent) {
        // An intent that carries no tag, such as the activity's launch intent, gives null without
        // calling NfcHelper.
        if (intent == null || intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) == null) {
            return null;
        }
        return NfcHelper.readMUTag(intent);
    }
}
