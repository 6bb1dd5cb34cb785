/*
 * Follows a photo pick from Lua's CALL_ALBUM command through CallPhoneAlbumActivity and the system
 * picker, and back to the Lua callback. Robolectric neither starts activities nor returns their
 * results on its own, so each hop is driven by hand. The album is built from the intent the app
 * started, the picker's result goes to the album, and the album's result goes back to the app.
 * Lua.lastCallback then reads what Lua got. The photo helper writes a 40×20 JPEG with a chosen
 * EXIF orientation, so a rotated copy can be told apart from the original.
 */
package org.cocos2dx.lua;

import static com.evveza.constant.IJNIConst.CMDLTJ;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.evveza.callalbum.CallPhoneAlbumActivity;
import com.evveza.util.JNIHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {
    private AppActivity app;
    private Intent albumIntent;

    /** Lua asks for the album, and the app opens CallPhoneAlbumActivity. */
    @Before
    public void callAlbum() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("0", JNIHelper.jniCall(CMDLTJ.CALL_ALBUM, 0, ""));
        // getNextStartedActivity takes the intent off the queue, so it is read once here and kept
        // for building the album and for returning its result.
        albumIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallPhoneAlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
    }

    /** Picks the photo in the album, hands the album's result back to the app, and gives what Lua got. */
    private String pick(File photo) throws Exception {
        // Granted before the album is built so that its setup goes straight to the picker; the
        // denied test leaves this out to reach the permission request instead.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity album = Robolectric.buildActivity(CallPhoneAlbumActivity.class, albumIntent).setup().get();
        Intent picker = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The picked image comes back as a file Uri to the JPEG written by photo().
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(album.isFinishing());
        ShadowActivity shadowAlbum = shadowOf(album);
        // The album's result is returned under the same intent the app started it with; without
        // this step Lua would get nothing.
        shadowOf(app).receiveResult(albumIntent, shadowAlbum.getResultCode(), shadowAlbum.getResultIntent());
        JSONObject callback = new JSONObject(Lua.lastCallback());
        // The album's result is expected to reach Lua as cmd 2 with param 0, and msg holds the
        // path of the image.
        assertEquals(2, callback.getInt("cmd"));
        assertEquals(0, callback.getInt("param"));
        return callback.getString("msg");
    }

    private File photo(String name, int exifOrientation) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is wider than tall, so a 90° turn shows as swapped sides: 20 wide and 40
            // high.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Only the EXIF tag changes while the pixels stay 40×20, so any turn in the result comes
        // from the app reading the tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void aRotatedPhotoReachesLuaAsAnUprightCopy() throws Exception {
        String path = pick(photo("turned.jpg", ExifInterface.ORIENTATION_ROTATE_90));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        // The expected size is the original 40×20 turned by 90°, which gives 20×40, so Lua must be
        // given a new upright copy and not the original file.
        assertEquals(20, size.outWidth);
        assertEquals(40, size.outHeight);
    }

    @Test
    public void anUprightPhotoReachesLuaAsItsOwnPath() throws Exception {
        File upright = photo("upright.jpg", ExifInterface.ORIENTATION_NORMAL);
        // With ORIENTATION_NORMAL no copy is expected, and Lua gets the original path.
        assertEquals(upright.getPath(), pick(upright));
    }

    @Test
    public void backingOutOfThePickerClosesTheAlbumAndLuaGetsNothing() {
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity album = Robolectric.buildActivity(CallPhoneAlbumActivity.class, albumIntent).setup().get();
        // RESULT_CANCELED with no data intent, as when the user backs out of the picker.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(album.isFinishing());
        assertTrue(Lua.callbacks().isEmpty());
    }

    @Test
    public void aDeniedPermissionShowsAToastAndLuaGetsNothing() {
        Activity album = Robolectric.buildActivity(CallPhoneAlbumActivity.class, albumIntent).setup().get();
        String[] asked = shadowOf(album).getLastRequestedPermission().requestedPermissions;
        // Request code 1 is what the album is expected to use; the permissions it asked for are
        // passed back denied.
        album.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Lua.callbacks().isEmpty());
        assertEquals("No Permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(album.isFinishing());
    }
}
