/*
 * Turns a Uri into a file system path, or null. getPath builds the path itself for primary storage
 * and file Uris, and otherwise asks a content provider for its _data column through getDataColumn.
 */
package com.evtevia.applib.webview;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path of a Uri that a picker answers: document Uris (external storage, downloads,
 * media, as pickers answer them from KitKat on), content Uris (their _data column) and file Uris.
 */
public class GetPathFromUri4kitkat {

    public static String getPath(Context context, Uri uri) {
        // Document Uris are checked first because they are content Uris too, and the content
        // branch would otherwise query the documents provider directly.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A docId such as primary:DCIM/a.jpg splits into a type and the rest; where split[1]
            // is read, an id without a colon throws.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    if ("primary".equalsIgnoreCase(split[0])) {
                        // primary:DCIM/a.jpg becomes the external storage directory plus
                        // /DCIM/a.jpg; other volumes give null.
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    // The whole id is parsed as a number, so a non-numeric id throws
                    // NumberFormatException.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                case "com.android.providers.media.documents":
                    Uri mediaUri;
                    if ("image".equals(split[0])) {
                        mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // image:42 queries the images table for _id 42, passed as an argument rather
                    // than joined into the text. Types other than image and video go to the audio
                    // table.
                    return getDataColumn(context, mediaUri, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Try-with-resources closes the cursor on every exit and skips a null one. Only the first
        // row is read, and a query with no rows gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
