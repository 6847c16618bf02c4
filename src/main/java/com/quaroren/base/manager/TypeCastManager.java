/*
 * Static helpers that convert between raw byte data, packed int pixels and Android Bitmaps. Each
 * method is independent and keeps no state: the caller passes a buffer or Bitmap and gets a newly
 * built array or Bitmap back, or null when the input is null or of the wrong length.
 */
package com.quaroren.base.manager;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class TypeCastManager {

    /**
     * 字节数组转int数组
     * 4个字节根据高低位组成一个int值
     * @param bytes
     * @return int[]
     */
    public static int[] byteArrayToIntArray(byte[] bytes) {
        // Only whole groups of 4 bytes convert; a length such as 6 returns null rather than
        // dropping the tail, while an empty array gives an empty result.
        if (bytes.length % 4 != 0) {
            return null;
        }

        int intLen = bytes.length / 4;
        int[] out = new int[intLen];

        byte[] temp = new byte[4];
        int index = 0;
        for (int i = 0; i < intLen; i++) {
            temp[0] = bytes[index];
            temp[1] = bytes[index + 1];
            temp[2] = bytes[index + 2];
            temp[3] = bytes[index + 3];
            index += 4;
            //将每4个byte转成int
            int intVal = 0;
            for (int k = 0; k < temp.length; k++) {
                int b = temp[k];
                // Java bytes are signed, so 0xFF arrives as -1; adding 256 restores 255 before the
                // shift.
                if (b < 0) {
                    b += 256;
                }
                // Byte k lands at bit 24 - 8k, so the first byte is the most significant: {0x01,
                // 0x02, 0x03, 0x04} becomes 0x01020304. A first byte of 0x80 or more sets the sign
                // bit and gives a negative int.
                int n = b << (8 * (3 - k));
                intVal += n;
            }
            out[i] = intVal;
        }
        return out;
    }

    /**
     * 根据原始的RGB数据生成Bitmap
     * @param buf
     * @param width
     * @param height
     * @return Bitmap
     */
    public static Bitmap RGB2Bitmap(byte[] buf, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The source holds 3 bytes per pixel and must have at least width * height * 3 of them;
        // the output gets 4 per pixel in R, G, B, A order, the byte order copyPixelsFromBuffer
        // reads for ARGB_8888.
        byte[] argb = new byte[width * height * 4];
        for (int i = 0; i < width * height; i++) {
            byte r = buf[3 * i + 0];
            byte g = buf[3 * i + 1];
            byte b = buf[3 * i + 2];
            argb[4 * i + 0] = r;
            argb[4 * i + 1] = g;
            argb[4 * i + 2] = b;
            argb[4 * i + 3] = (byte) 0xFF; //透明度
        }

        ByteBuffer buffer = ByteBuffer.wrap(argb);
        bmp.copyPixelsFromBuffer(buffer);

        return bmp;
    }

    /**
     * Bitmap转int[]
     * @param image
     * @return int[]
     */
    public static int[] bitmapToIntArray(Bitmap image) {
        if (image != null) {
            int[] intArray = new int[image.getWidth() * image.getHeight()];
            // getPixels yields one packed ARGB int per pixel, row after row; the stride equals the
            // width, so rows sit back to back with no gaps.
            image.getPixels(intArray, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            return intArray;
        }
        return null;
    }

    /**
     * Bitmap转byte[]
     * @param image
     * @return byte[]
     */
    public static byte[] bitmapToByteArray(Bitmap image) {
        if (image != null) {
            // Sized to getByteCount so copyPixelsToBuffer fits exactly; the bytes keep the
            // bitmap's own config layout, for example 4 per pixel for ARGB_8888.
            ByteBuffer byteBuffer = ByteBuffer.allocate(image.getByteCount());
            image.copyPixelsToBuffer(byteBuffer);
            return byteBuffer.array();
        }
        return null;
    }
}
