/*
 * Turns a picked image Uri into a file path. A file Uri answers with its own path; any other Uri
 * is resolved by asking the content resolver for the MediaStore DATA column. A document Uri is
 * first rewritten into a lookup by row id in the external images table.
 */
package com.evveza.callalbum;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri that the album picker gives into the image's file path.
 */
public class GetPhotoFromPhotoAlbum {

    /**
     * A file: Uri gives its path; a content: Uri gives the MediaStore DATA column, a documents Uri
     * through its media id. Null when the path cannot be found.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Without a document Uri, the Uri itself is queried with no selection, so a plain media
        // content Uri reads its own row.
        Uri query = uri;
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A media document id reads "image:<id>".
            String id = DocumentsContract.getDocumentId(uri);
            query = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            // Only the text after the first colon is kept, e.g. "image:42" becomes "42"; with no
            // colon, indexOf gives -1 and the whole id is used.
            selectionArgs = new String[]{id.substring(id.indexOf(':') + 1)};
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every path, including the early return, and
        // skips close when query gave null.
        try (Cursor cursor = context.getContentResolver().query(query, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
