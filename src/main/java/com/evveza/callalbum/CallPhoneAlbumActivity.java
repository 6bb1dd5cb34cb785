/*
 * Lets the user pick one image from the gallery and returns its path to the caller. It asks for
 * storage or media permission first (request code 1), then opens the picker (request code 2). The
 * picked file's path is resolved from its URI, passed through PhotoBitmapUtils.amendRotatePhoto,
 * and returned as the "photoPath" extra; denial or cancel closes the screen without a result.
 */
package com.evveza.callalbum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evveza.util.JNIHelper;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CallPhoneAlbumActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * Requested together on Android 13 and later; the grant check reads only the first entry,
     * READ_MEDIA_IMAGES.
     */
    private static String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Holds the last resolved path; it is only written by getPhotoPath.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only WRITE_EXTERNAL_STORAGE is checked here, whatever the Android version; if it is
        // already granted the picker opens at once.
        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (status != PackageManager.PERMISSION_GRANTED) {
            // Android 13 的情况
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this, mediaPermissions, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            goPhotoAlbum();
        }
    }

    private void goPhotoAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both EasyPermissions callbacks only show a short message and never open the picker or
        // close the screen.
        JNIHelper.showMessage("Success");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        JNIHelper.showMessage("No Permissions");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Checks only the first result, so on Android 13 and later the media-images grant
            // decides; an empty array, as from an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goPhotoAlbum();
            } else {
                JNIHelper.showMessage("No Permissions");
                finish();
            }
        }
    }

    /**
     * Only a RESULT_OK pick under code 2 returns a result. The caller reads the path from the
     * "photoPath" extra. Backing out of the picker just closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //打开相册。
        if (requestCode == 2 && resultCode == RESULT_OK) {
            //根据data获取照片路径，并将转向角恢复为0。
            String path = PhotoBitmapUtils.amendRotatePhoto(getPhotoPath(data), this);
            Intent intent = new Intent();
            intent.putExtra("photoPath", path);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (requestCode == 2) {
            finish();
        }
        // Other request codes reach only the superclass call and leave this screen open.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getPhotoPath(Intent data) {
        //从相册中返回图片的绝对路径。
        photoPath = GetPhotoFromPhotoAlbum.getRealPathFromUri(this, data.getData());
        return photoPath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
