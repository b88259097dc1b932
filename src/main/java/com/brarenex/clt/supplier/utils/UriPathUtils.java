/*
 * Turns a picker Uri into a file-system path. File or scheme-less Uris give their path directly.
 * Document Uris from the external-storage, downloads and media providers are mapped through their
 * document id. Any other content Uri is queried for its _data column. Cases that can't be resolved
 * return null.
 */
package com.brarenex.clt.supplier.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

//*********************************************Uri 转文件路径*******************************************//
public class UriPathUtils {

    /**
     * 由选择文件返回的 Uri 得到文件的绝对路径
     *
     * @return 文件路径，无法解析时为 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a bare path, e.g. "/sdcard/a.jpg".
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Other schemes, such as http, have no local file.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        // DocumentsContract exists only from KitKat on. Older devices and non-document content
        // Uris fall through to the direct query at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:Download/a.pdf"
                String[] split = docId.split(":");
                // Only the primary volume is mapped, e.g. "primary:Download/a.pdf" becomes the
                // external storage directory plus "/Download/a.pdf". Other volumes, or an id with
                // no colon, give null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Such an id already holds the path after "raw:", so the 4-character prefix is cut
                // off.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Numeric ids are looked up in the public downloads table. A non-numeric id gives
                // null instead of an exception.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:123"
                String[] split = docId.split(":");
                Uri contentUri;
                // The part before the colon picks the MediaStore table and the part after it is
                // the row id, e.g. "image:123" queries images with _id=123.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // An id with no colon has no row id to query.
                if (split.length < 2) {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Plain content Uris that aren't documents are queried as they are.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 查询 Uri 对应记录的 _data 列（文件路径）
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Asks only for the _data column. Selection arguments are bound separately, not
            // spliced into the where clause.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider has no _data column.
                if (index > -1) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Query errors, e.g. a provider refusing access, are logged and end as null.
            LogManager.e("UriPathUtils", "getDataColumn: " + e.getMessage());
        } finally {
            // Closing in finally also releases the cursor on the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
