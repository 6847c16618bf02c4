package com.solrira.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class SunmiImageUtils {

    static String TAG="SunmiImageUtils";


    /**
     * Recursive: a path that lists children is mirrored as a directory, and anything else is
     * copied as a single file. An exception is printed and ends only the current call.
     */
    public static void copyFilesFromAssets(Context context,String oldPath,String newPath) {
        try {
            Log.d(TAG,"new path is "+newPath);
            String fileNames[] = context.getAssets().list(oldPath);
            if(fileNames.length > 0) {
                File file = new File(newPath);
                file.mkdirs();
                for(String fileName : fileNames) {
                    copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {
                if(new File(newPath).exists()) {
                    return;
                }
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                // Copies in 1024-byte chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int byteCount=0;
                while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private byte[] getYuvImage(Image image, int width, int height) {
        //此方法只支持planar420格式

        byte[] data = new byte[width * height * 3 / 2];

        Image.Plane[] planes = image.getPlanes();

        //从getPlanes()中获取Y部分
        ByteBuffer buffer = planes[0].getBuffer();

        //将Y部分读取到目标数组
        buffer.get(data, 0, width * height);

        //记录当前位置
        int position = width * height;

        //从getPlanes()中获取U部分
        buffer = planes[1].getBuffer();

        //U是间隔存储，步长取pixelStride
        int step = planes[1].getPixelStride();

        //读取所有数据
        for (int index = 0; index < buffer.remaining(); index += step) {

            //将数据写入目标数组
            data[position] = buffer.get(index);

            //写入一个数据就将目标数组所以向前推进一位
            position += 1;
        }


        //同U部分
        buffer = planes[2].getBuffer();

        step = planes[2].getPixelStride();

        for (int index = 0; index < buffer.remaining(); index += step) {

            data[position] = buffer.get(index);

            position += 1;
        }

        return data;

    }


    /**
     * The output is a Y plane of width*height bytes, followed by interleaved chroma rows with Cb
     * at even and Cr at odd offsets. Width and height should be even, or the last row's chroma
     * index runs past the array.
     */
    static public byte[] rgb2YCbCr420(int[] inPixels, int width, int height)
    {
        int len = width*height;

        byte[] outYCbCr = new byte[len*3/2];
        int y1, cb1, cr1;

        int r, g, b;
        int p;
        for (int i = 0; i < height; i++) {

            for (int j = 0; j < width; j++) {
                p = inPixels[i * width + j];

                // The low byte is read as r and bits 16-23 as b, which is the same order
                // yuv2Bitmap writes back.
                r = p & 0xff;
                g = (p >> 8)  & 0xff;
                b = (p >> 16) & 0xff;
                // Integer form with rounding; white (255, 255, 255) gives y1 = 235 and cb1 = 128.
                y1  =  ((  66 * r + 129 * g +  25 * b + 128) >> 8) + 16; //y
                cb1 =  (( -38 * r -  74 * g + 112 * b + 128) >> 8) + 128;
                cr1 =  ((  112 * r -  94 * g - 18 * b + 128) >> 8) + 128;

                if(y1 < 16) y1 = 16;
                if(y1 > 255) y1 = 255;
                if(cb1 < 0) cb1 = 0;
                if(cb1 > 255) cb1 = 255;
                if(cr1 < 0) cr1 = 0;
                if(cr1 > 255) cr1 = 255;

                outYCbCr[i * width + j] = (byte)y1;
                // All four pixels of a 2x2 block write the same chroma pair, so the last one
                // written (odd row, odd column) is kept. With width 4, the pixel at row 1, column
                // 3 writes bytes len+2 and len+3.
                outYCbCr[len + (i>>1) * width +  (j & ~1) + 0] = (byte)cb1;  //UV 4:2:0
                outYCbCr[len + (i>>1) * width +  (j & ~1) + 1] = (byte)cr1;

            }
        }

        return outYCbCr;
    }

    private static byte[] convertColorToByte(int color[]) {
        if (color == null) {
            return null;
        }

        byte[] data = new byte[color.length * 3];
        for (int i = 0; i < color.length; i++) {
            // Converts an ARGB int to R, G, B bytes and drops alpha; 0xFF102030 gives 0x10, 0x20,
            // 0x30.
            data[i * 3] = (byte) ((color[i] >> 16) & 0xff);
            data[i * 3 + 1] = (byte) ((color[i] >> 8) & 0xff);
            data[i * 3 + 2] = (byte) (color[i] & 0xff);
        }
        return data;
    }
    /**
     * Bitmap转RGB数组
     */
    public static byte[] getRGBByBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        //make small face array
        int[] color = new int[w * h];
        //convert to small face array
        bmp.getPixels(color, 0, w, 0, 0, w, h);
        return convertColorToByte(color);
    }
    /**
     * 按Bitmap尺寸分配像素数组（未填充像素）
     */
    public static int[] getPixelByBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixel = new int[w * h];
        return pixel;
    }
    /**
     * Reads the layout that rgb2YCbCr420 writes, so bytes needs at least w*h*3/2 entries. An index
     * out of range is caught, and the method returns null.
     */
    static public Bitmap yuv2Bitmap(byte [] bytes, int w, int h) {

        // 色彩修正
        float Y, U, V;
        float R, G, B;
        int index = w * h;
        int[] pix = new int[w * h];
        try {
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int k = i * w + j;
                    Y = bytes[k] & 0xff;
                    // Luma below 16 is treated as 16, so it maps to 0 before scaling.
                    Y = 1.164f * ((Y < 16 ? 16 : Y) - 16);
                    V = (bytes[index + ((i >> 1) * w) + (j & ~1) + 1] & 0xff)-128;
                    U = (bytes[index + ((i >> 1) * w) + (j & ~1) + 0] & 0xff)-128;
                    R = Y + 1.596f * V;
                    G = Y - 0.813f * V - 0.391f * U;
                    B = Y + 2.018f * U;
                    R = Math.round(R);
                    G = Math.round(G);
                    B = Math.round(B);
                    int r = (int)R < 0 ? 0 : ((int)R > 255 ? 255 : (int)R);
                    int g = (int)G < 0 ? 0 : ((int)G > 255 ? 255 : (int)G);
                    int b = (int)B < 0 ? 0 : ((int)B > 255 ? 255 : (int)B);

                    // Blue goes to bits 16-23 and red to the low byte, mirroring how rgb2YCbCr420
                    // reads pixels; alpha is always opaque.
                    pix[k] = 0xFF000000 + (b << 16) + (g << 8) + r;

                }
            }

            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pix, 0, w, 0, 0, w, h);
            return bmp;
        }
        catch (Exception e)
        {
            return  null;
        }
    }

    /**
     * Same conversion as yuv2Bitmap, but it returns the packed ints; a short array gives null.
     */
    static public int[] yuv2ARGB(byte [] bytes, int w, int h) {

        // 色彩修正
        float Y, U, V;
        float R, G, B;
        int index = w * h;
        int[] pix = new int[w * h];
        try {
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int k = i * w + j;
                    Y = bytes[k] & 0xff;
                    Y = 1.164f * ((Y < 16 ? 16 : Y) - 16);
                    V = (bytes[index + ((i >> 1) * w) + (j & ~1) + 1] & 0xff)-128;
                    U = (bytes[index + ((i >> 1) * w) + (j & ~1) + 0] & 0xff)-128;
                    R = Y + 1.596f * V;
                    G = Y - 0.813f * V - 0.391f * U;
                    B = Y + 2.018f * U;
                    R = Math.round(R);
                    G = Math.round(G);
                    B = Math.round(B);
                    int r = (int)R < 0 ? 0 : ((int)R > 255 ? 255 : (int)R);
                    int g = (int)G < 0 ? 0 : ((int)G > 255 ? 255 : (int)G);
                    int b = (int)B < 0 ? 0 : ((int)B > 255 ? 255 : (int)B);

                    pix[k] = 0xFF000000 + (b << 16) + (g << 8) + r;

                }
            }
        }
        catch (Exception e)
        {
            return  null;
        }

        return pix;
    }

    /**
     * Absolute gets leave the buffer's position unchanged. Unlike the array version, a short
     * buffer throws instead of returning null.
     */
    static public Bitmap yuv2Bitmap(ByteBuffer bytes, int w, int h) {

        // 色彩修正
        float Y, U, V;
        float R, G, B;
        int index = w * h;
        int[] pix = new int[w * h];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int k = i * w + j;
                Y = bytes.get(k) & 0xff;
                Y = 1.164f * ((Y < 16 ? 16 : Y) - 16);
                V = (bytes.get(index + ((i >> 1) * w) + (j & ~1) + 1) & 0xff)-128;
                U = (bytes.get(index + ((i >> 1) * w) + (j & ~1) + 0) & 0xff)-128;
                R = Y + 1.596f * V;
                G = Y - 0.813f * V - 0.391f * U;
                B = Y + 2.018f * U;
                R = Math.round(R);
                G = Math.round(G);
                B = Math.round(B);
                int r = (int)R < 0 ? 0 : ((int)R > 255 ? 255 : (int)R);
                int g = (int)G < 0 ? 0 : ((int)G > 255 ? 255 : (int)G);
                int b = (int)B < 0 ? 0 : ((int)B > 255 ? 255 : (int)B);

                pix[k] = 0xFF000000 + (b << 16) + (g << 8) + r;

            }
        }

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pix, 0, w, 0, 0, w, h);
        return bmp;
    }

    /**
     * Bitmap转BGR数组
     */
    static public byte[] getPixelsBGR(Bitmap image) {

        // Assumes 4 bytes per pixel. copyPixelsToBuffer lays ARGB_8888 out as R, G, B, A in
        // memory, so bytes 2, 1, 0 give B, G, R.
        ByteBuffer buffer = ByteBuffer.allocate(image.getByteCount());
        image.copyPixelsToBuffer(buffer);
        byte[] pixelsRGBA = buffer.array();
        // get BGR from RGBA
        byte[] pixelsBGR = new byte[(pixelsRGBA.length / 4) * 3];
        for (int i = 0; i < pixelsRGBA.length / 4; ++i) {
            pixelsBGR[i * 3] = pixelsRGBA[i * 4 + 2];
            pixelsBGR[i * 3 + 1] = pixelsRGBA[i * 4 + 1];
            pixelsBGR[i * 3 + 2] = pixelsRGBA[i * 4];
        }
        return pixelsBGR;
    }

    public static byte[] getSingleChannelPixels(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(image.getByteCount());
        image.copyPixelsToBuffer(buffer);
        byte[] pixelsRGBA = buffer.array();
        // get r from RGBA
        byte[] pixelsSingle = new byte[pixelsRGBA.length / 4];
        for (int i = 0; i < pixelsRGBA.length / 4; ++i) {
            // Keeps byte 0 of each 4-byte pixel.
            pixelsSingle[i] = pixelsRGBA[i * 4];

        }
        return pixelsSingle;
    }



    static public byte[] getYUVByBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        //make small face array
        int[] color = new int[w * h];
        //convert to small face array
        bmp.getPixels(color, 0, w, 0, 0, w, h);
        // Reads pixels the same way as getRGBByBitmap, then packs them with rgb2YCbCr420.
        return rgb2YCbCr420(color, w, h);
    }


    static public  Bitmap rotateBitmap(Bitmap origin, float degrees) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        return newBM;

    }

    /**
     * Each sample is 2 bytes, so raw must hold w*h*2 bytes. The output has h rows of w samples;
     * each is read from raw as if raw were w rows of h samples, at row w-1-y and column x. With
     * w=3 and h=2, output sample 0 comes from raw sample 4.
     */
    static public byte[] rotateDepthImage(byte[] raw, int w, int h){
        if(raw == null)
            return  null;
        byte depth_data[] = new byte[w*h*2];
        for (int x = 0; x <= h-1; x++)
        {
            for (int y = 0; y <= w-1; y++)
            {
                // copy the 2-byte depth value from its rotated position
                int dst_pos = (y + x * w) * 2;
                int src_pos = ((w-1-y)*h + x)*2;
                depth_data[dst_pos] = raw[src_pos];
                depth_data[dst_pos+1] = raw[src_pos+1];
            }
        }
        Log.i(TAG, "rotate for depth data complete!");
        return  depth_data;
    }


    // 获取平均亮度
    public static int getBrightness(Bitmap bmap) {
        // The sum is truncated to int after each pixel and then divided by w*h; an empty bitmap
        // causes a division by zero.
        int w = bmap.getWidth();
        int h = bmap.getHeight();
        int r = 0;
        int g = 0;
        int b = 0;

        int brightness = 0;
        int count=0;
        int p;
        for (int i=0; i<w ; i++){
            for (int j=0 ;j<h ;j++){
                count=count+1;
                p = bmap.getPixel(i, j);
                r = (p | 0x0000ffff) >> 16 & 0xff;
                g = (p | 0x00ff00ff) >> 8 & 0xff;
                b = (p | 0xffffff00) & 0xff;
                brightness = (int) (brightness + 0.299 * r + 0.587 * g + 0.114 * b);
            }
        }
        brightness/=count;

        return  brightness;
    }

    // 设置亮度adjustBrightness
    public static void setBrightness(Bitmap bmap, int brightness) {
        // The offset is limited to -255..255 before it is added to every channel.
        if (brightness < -255) {
            brightness = -255;
        }
        if (brightness > 255) {
            brightness = 255;
        }

        int w = bmap.getWidth();
        int h = bmap.getHeight();
        int r = 0;
        int g = 0;
        int b = 0;
        int tr = 0;
        int tg = 0;
        int tb = 0;
        int p;
        // setPixel throws on an immutable bitmap, so the caller must pass a mutable one.
        for (int i=0; i<w ; i++){
            for (int j=0 ;j<h ;j++){
                p = bmap.getPixel(i, j);
            r = (p | 0x0000ffff) >> 16 & 0xff;
            g = (p | 0x00ff00ff) >> 8 & 0xff;
            b = (p | 0xffffff00) & 0xff;
            tr = r + brightness;
            tg = g + brightness;
            tb = b + brightness;
            if (tr < 0) {
                tr = 1;
            }
            if (tr > 255) {
                tr = 255;
            }
            if (tg < 0) {
                tg = 1;
            }
            if (tg > 255) {
                tg = 255;
            }
            if (tb < 0) {
                tb = 1;
            }
            if (tb > 255) {
                tb = 255;
            }
            bmap.setPixel(i,j,(p & 0xff000000)+(tr<< 16 )+(tg  << 8)  +  tb);
            }
        }
    }


}
