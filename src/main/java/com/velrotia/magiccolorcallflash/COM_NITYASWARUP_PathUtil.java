/*
 * Turns a content or file Uri from a picker into a file-system path. Document Uris from the
 * external storage, downloads and media providers are rewritten first. Storage ids become paths
 * directly, download ids become a public_downloads row Uri, and media ids become a collection Uri
 * plus an _id selection. Any content Uri then has its DATA column queried, and the first row's
 * value is returned, while a file Uri returns its own path. Null is returned for other schemes,
 * non-numeric download ids, empty results or query errors.
 */
package com.velrotia.magiccolorcallflash;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.net.URISyntaxException;

public class COM_NITYASWARUP_PathUtil {

    @SuppressLint("NewApi")
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {

        // Document Uris exist only from API 19, so on older releases every Uri goes straight to
        // the scheme checks.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;
        Uri mUri = uri;
        if (needToCheckUri && DocumentsContract.isDocumentUri(context.getApplicationContext(), mUri)) {
            if (isExternalStorageDocument(mUri)) {
                final String docId = DocumentsContract.getDocumentId(mUri);
                // Ids look like "primary:DCIM/a.mp4". split[1] is appended to external storage,
                // giving for example "/storage/emulated/0/DCIM/a.mp4"; another volume, such as
                // "1234-ABCD:DCIM/a.mp4", is mounted under /storage by its name.
                final String[] split = docId.split(":");
                if (!"primary".equalsIgnoreCase(split[0])) {
                    return "/storage/" + split[0] + "/" + split[1];
                }
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(mUri)) {
                final String id = DocumentsContract.getDocumentId(mUri);
                // Newer releases may give "raw:" and the file's path, or another id that is not
                // numeric and names no row here; only numeric ids are looked up.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                } else if (!TextUtils.isDigitsOnly(id)) {
                    return null;
                }
                // For the id "42" this gives the public_downloads Uri ending in /42, which is
                // queried with no selection.
                mUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(mUri)) {
                final String docId = DocumentsContract.getDocumentId(mUri);
                final String[] split = docId.split(":");
                final String type = split[0];
                // An id such as "video:57" selects the video collection with _id 57. An unknown
                // type keeps the document Uri but still adds the selection.
                if ("image".equals(type)) {
                    mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        if ("content".equalsIgnoreCase(mUri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(mUri, projection, selection, selectionArgs, null);
                // Any exception here, including a null cursor or a missing DATA column, is caught
                // and ignored, and the method falls through to return null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(mUri.getScheme())) {
            return mUri.getPath();
        }
        return null;
    }

    /**
     * Each helper compares the Uri's authority exactly; a null authority gives false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
