/*
 * Writes a Bitmap as a full-quality JPEG and resolves where that file lives, so saving and later
 * loading agree on one path.
 */
package com.norlatix.common.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Camera pictures as JPEG files. A name that is not an absolute path goes into the app's files folder.
 */
public class ImageSaveUtil {

    public static void saveCameraBitmap(Context context, Bitmap bitmap, String name) {
        // Resolved the same way as loadCameraBitmapPath, so "a.jpg" goes to filesDir/a.jpg while
        // "/x/a.jpg" is kept as given.
        File file = new File(loadCameraBitmapPath(context, name));
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // Failures are only printed, and the caller gets no signal that nothing was written.
            e.printStackTrace();
        }
    }

    /**
     * Where saveCameraBitmap saves name.
     */
    public static String loadCameraBitmapPath(Context context, String name) {
        File file = new File(name);
        return file.isAbsolute() ? file.getPath() : new File(context.getFilesDir(), name).getAbsolutePath();
    }
}
