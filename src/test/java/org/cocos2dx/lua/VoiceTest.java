/*
 * Drives the VOICE bridge command for recording and playback. It checks the MediaRecorder and
 * MediaPlayer that AudioRecoderUtil holds by reading its private recorder and player fields
 * through reflection. Recording needs RECORD_AUDIO to be granted first. Playback needs the file
 * registered with ShadowMediaPlayer, because Robolectric's player only plays sources it has media
 * info for. After each stop, the held field is expected to be null again.
 */
package org.cocos2dx.lua;

import static com.evveza.constant.IJNIConst.CMDLTJ;
import static com.evveza.constant.IJNIConst.VoiceSDK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import com.evveza.util.AudioRecoderUtil;
import com.evveza.util.JNIHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private AppActivity activity;
    private String path;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Only a path in the files directory; no file is written there, because the shadows need
        // no real audio.
        path = new File(activity.getFilesDir(), "voice.amr").getPath();
    }

    /** The recorder or player that AudioRecoderUtil holds now. */
    private static Object held(String name) throws Exception {
        // Reflection ties the test to the private field names, so renaming recorder or player in
        // AudioRecoderUtil breaks these tests.
        Field field = AudioRecoderUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(AudioRecoderUtil.getInstance());
    }

    private static String voice(int command, String paramData) {
        return JNIHelper.jniCall(CMDLTJ.VOICE, command, paramData);
    }

    @Test
    public void recordsThenPlaysTheFile() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("0", voice(VoiceSDK.START_RECORD_VOICE, path));
        // The shadow is taken before the stop: afterwards the field is null, and the released
        // recorder is reachable only through this reference.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) held("recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(path, recorder.getOutputPath());
        assertEquals("0", voice(VoiceSDK.STOP_RECORD_VOICE, ""));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(held("recorder"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(new File(path))),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        assertEquals("0", voice(VoiceSDK.PLAY_VOICE_FILE, path));
        ShadowMediaPlayer player = shadowOf((MediaPlayer) held("player"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals("0", voice(VoiceSDK.STOP_PLAY_VOICE_FILE, ""));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertNull(held("player"));
    }

    @Test
    public void withoutThePermissionItAsksAndRecordsNothing() throws Exception {
        assertEquals("0", voice(VoiceSDK.START_RECORD_VOICE, path));
        // Only RECORD_AUDIO is requested, yet the call still answers "0".
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(held("recorder"));
    }

    @Test
    public void anUnplayableFileOrABadCommandGivesNoPlayerOrNull() throws Exception {
        assertEquals("0", voice(VoiceSDK.PLAY_VOICE_FILE, path));
        // No media info was registered for this path, so no player is kept.
        assertNull(held("player"));
        // DOWNLOAD_VOICE_FILE and the unknown command 9 both give null.
        assertNull(voice(VoiceSDK.DOWNLOAD_VOICE_FILE, "{\"fileId\":\"7\"}"));
        assertNull(voice(9, ""));
    }
}
