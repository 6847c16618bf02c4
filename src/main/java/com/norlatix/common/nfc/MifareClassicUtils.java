/*
 * Turns raw card block bytes into a zero-padded decimal card string whose layout depends on the
 * work-zone code. parse feeds every block of a SparseArray through parseBlock twice, first as zone
 * 17 and then as zone 18. A stored preference can force zone 17 for every call.
 */
package com.norlatix.common.nfc;

import android.text.TextUtils;
import android.util.SparseArray;

import com.norlatix.common.save.SaveExtendKt;

public class MifareClassicUtils {


    public static void parse(SparseArray<byte[]> data) {

        for (int i = 0; i < data.size(); i++) {

            parseBlock(17, data.valueAt(i));

        }
        for (int i = 0; i < data.size(); i++) {

            parseBlock(18, data.valueAt(i));

        }
    }

    public static String parseBlock(int workZone, byte[] data) {
        // When the stored value parses as true, ignoring case, the argument is overridden with
        // zone 17; any other value, or none, keeps it.
        String weilaichengKey = SaveExtendKt.getBySp("yd_payment_weilaicheng_card_key");
        if (!TextUtils.isEmpty(weilaichengKey)) {
            if (Boolean.valueOf(weilaichengKey) == Boolean.TRUE) {
                workZone = 17;
            }
        }
        if (data == null) {
            return null;
        }

        try {
            String result = " 0x";
            String result1 = "";
            String result2 = "";
            // In zones 17, 28 and 38, the first two bytes are the type and all remaining bytes the
            // number, read big-endian. For {0x00,0x01,0x00,0x00,0x30,0x39} the type is 1, padded
            // to 00001, and the number is 12345, giving 0000112345.
            if (workZone == 17 || workZone == 28 || workZone == 38) {
                for (int j = 0; j < data.length; j++) {
                    if (j < 2) {
                        result1 += String.format("%02X", data[j]);
                    } else {
                        result2 += String.format("%02X", data[j]);
                    }
                }
                // parseInt throws for an empty half or a value above Integer.MAX_VALUE, such as
                // the 28 hex digits of a 16-byte block's number bytes; the catch then returns
                // null.
                String cardType = "" + Integer.parseInt(result1, 16);
                String cardNumber = "" + Integer.parseInt(result2, 16);
                StringBuffer key = new StringBuffer();

                if (cardType.length() < 5) {
                    for (int j = 0; j < 5 - cardType.length(); j++) {
                        for (int n = 0; n < 5 - cardType.length(); n++) {
                            key.append("0");
                        }
                        cardType = key.toString() + cardType;
                    }
                }
                key = new StringBuffer();
                if (cardNumber.length() < 5) {
                    for (int j = 0; j < 5 - cardNumber.length(); j++) {
                        key.append("0");
                    }
                    cardNumber = key.toString() + cardNumber;
                }
                result = cardType + cardNumber;
            } else {
                // In other zones, byte 2 is the type and bytes 1 then 0 form the number, read
                // little-endian. For {0x39,0x30,0x05} the type is 5, padded to 005, and 0x3039 is
                // 12345, giving 00512345; fewer than three bytes returns null.
                for (int v = data.length - 1; v >= 0; v--) {
                    result += String.format("%02X", data[v]);
                    if (v == 2) {
                        result1 = String.format("%02X", data[v]);
                    }
                    if ((v == 1) || (v == 0)) {
                        result2 += String.format("%02X", data[v]);
                    }
                }
                String cardType = "" + Integer.parseInt(result1, 16);
                String cardNumber = "" + Integer.parseInt(result2, 16);
                StringBuffer key = new StringBuffer();
                if (cardType.length() < 3) {
                    for (int j = 0; j < 3 - cardType.length(); j++) {
                        key.append("0");
                    }
                    cardType = key.toString() + cardType;
                }
                key = new StringBuffer();
                if (cardNumber.length() < 5) {
                    for (int j = 0; j < 5 - cardNumber.length(); j++) {
                        key.append("0");
                    }
                    cardNumber = key.toString() + cardNumber;
                }
                result = cardType + cardNumber;
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
