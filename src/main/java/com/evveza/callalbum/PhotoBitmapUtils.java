/*
 * Reads a photo's EXIF orientation. When it is turned by 90, 180 or 270 degrees, the full bitmap
 * is decoded, rotated by that angle and written as a JPEG into the app's files directory, and the
 * new path is returned. No rotation, an undecodable file or a write error all fall back to the
 * original path, so the caller gets a path back in every case.
 */
package com.evveza.callalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a photo upright by its EXIF orientation.
 */
public class PhotoBitmapUtils {
    private static final String TAG = "PhotoBitmapUtils";

    /**
     * Returns the path of an upright JPEG copy in the app's own storage when the photo is rotated,
     * else the path as it came.
     */
    public static String amendRotatePhoto(String originalPath, Context context) {
        int angle = readPictureDegree(originalPath);
        if (angle == 0) {
            return originalPath;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(originalPath);
        if (bitmap == null) {
            return originalPath;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The copy is named after the source file with a prefix, e.g. /x/IMG_1.jpg becomes
        // upright_IMG_1.jpg inside getFilesDir().
        File file = new File(context.getFilesDir(), "upright_" + new File(originalPath).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The rotation is baked into the pixels, and Bitmap.compress writes no EXIF
            // orientation, so the copy shows upright without further turning.
            upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "amendRotatePhoto: ", e);
            return originalPath;
        }
        return file.getPath();
    }

    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL, and any value other than the three
            // rotations, flips included, falls through to 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            Log.e(TAG, "readPictureDegree: ", e);
        }
        // Also reached when the EXIF cannot be read, so an unreadable file counts as upright.
        return 0;
    }
}
