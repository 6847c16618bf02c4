package com.norlatix.common.nfc;

public class NfcBean {
    public byte[] mMessageByte;
    public byte[][] mMessageSections;

    /**
     * With a null message both arrays stay null, and getData then throws.
     */
    public NfcBean(String message) {
        if (message != null) {
            mMessageByte = message.getBytes();
            mMessageSections = splitMessage();
        }
    }

    public byte[] getData(int index) {
        return mMessageSections[index];
    }

    //消息按Nfc页大小(4个字节)拆分成块
    private byte[][] splitMessage() {
        int nfcPageCount = NfcHelper.getNfcPageCount();

        // Four blocks are filled from the first 16 message bytes, four bytes each, using the
        // platform charset. A shorter message is padded with zero bytes.
        byte[][] result = new byte[4][nfcPageCount];

        for (int i = 0; i < (result.length); i++) {
            byte[] block = result[i];

            for (int j = 0; j < 4; j++) {
                block[j] = i * 4 + j < mMessageByte.length ? mMessageByte[i * 4 + j] : 0;
            }
        }
        return result;
    }


}
