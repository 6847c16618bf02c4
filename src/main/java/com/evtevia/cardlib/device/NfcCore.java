/*
 * Keeps one shared NfcCore instance carrying an NFC-support flag that other code sets and reads
 * through it.
 */
package com.evtevia.cardlib.device;

/**
 * NFC 管理类
 */
public class NfcCore {

    private boolean isSupportNfc;

    private NfcCore() {
    }

    public static NfcCore get() {
        return Holder.sInstance;
    }

    public boolean isSupportNfc() {
        return isSupportNfc;
    }

    public void setSupportNfc(boolean mIsSupportNfc) {
        this.isSupportNfc = mIsSupportNfc;
    }

    /**
     * 获取是否连接设备
     */
    public boolean isConnect() {
        return false;
    }

    public static class Holder {
        /**
         * Created when Holder is first loaded by get(), so the JVM builds it lazily and only once.
         */
        public static final NfcCore sInstance = new NfcCore();
    }

}
