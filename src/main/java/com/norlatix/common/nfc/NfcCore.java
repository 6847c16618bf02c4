/*
 * Lazily created process-wide singleton reached through the Holder class, holding an NFC-support
 * flag that callers set; isConnect always returns false.
 */
package com.norlatix.common.nfc;

public class NfcCore {
    private boolean isSupportNfc;//是否支持NFC

    private NfcCore() {

    }

    public static class Holder {
        public static final NfcCore sInstance = new NfcCore();
    }

    public static NfcCore get() {
        return Holder.sInstance;
    }

    public boolean isSupportNfc() {
        return isSupportNfc;
    }

    public void setSupportNfc(boolean supportNfc) {
        isSupportNfc = supportNfc;
    }

    public boolean isConnect() {
        return false;
    }
}
