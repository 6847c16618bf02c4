package com.evtevia.applib.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.evtevia.applib.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

/**
 * The chooser of a web page's file input: camera (result 272), album (273, or 274 from KitKat on,
 * where the album answers a document Uri) or cancel (275). The page's callback waits in the static
 * fields until the activity's onActivityResult answers it.
 */
public class PickPhotoUtil {

    public static ValueCallback<Uri[]> mFilePathCallback;
    public static ValueCallback<Uri[]> mFilePathCallback4;
    public static String photoPath;

    private final Activity activity;

    public PickPhotoUtil(Activity activity) {
        this.activity = activity;
    }

    public void promptDialog() {
        String[] items = {activity.getString(R.string.pick_photo_camera), activity.getString(R.string.pick_photo_album),
                activity.getString(R.string.pick_photo_cancel)};
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        takePhoto();
                    } else if (which == 1) {
                        pickPhoto();
                    } else {
                        cancel();
                    }
                })
                .setOnCancelListener(dialog -> cancel())
                .show();
    }

    private void takePhoto() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, "com.evtevia.quaroren.fileOpener2.provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 272);
    }

    private void pickPhoto() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 274);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, 273);
        }
    }

    /** The cancel result goes the way of the others, to the activity's onActivityResult. */
    private void cancel() {
        if (activity instanceof YDLoadViewActivity) {
            ((YDLoadViewActivity) activity).onActivityResult(275, Activity.RESULT_CANCELED, null);
        }
    }
}
