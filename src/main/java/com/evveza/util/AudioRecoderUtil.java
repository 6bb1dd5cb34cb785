/*
 * Keeps one process-wide instance that holds at most one MediaRecorder and one MediaPlayer.
 * Starting either one first stops and releases the previous one. Both stop paths null the field,
 * so a repeated stop does nothing. Recording writes AMR narrowband microphone audio to a path the
 * caller chooses, and playback releases itself when the file ends.
 */
package com.evveza.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a file and plays a recorded file, one of each at a time.
 */
public class AudioRecoderUtil {
    private static final String TAG = "AudioRecoderUtil";
    private static AudioRecoderUtil instance = null;
    private MediaRecorder recorder;
    private MediaPlayer player;

    private AudioRecoderUtil() {

    }

    /**
     * synchronized keeps two first callers from building two instances; every later call returns
     * the same object.
     */
    public static synchronized AudioRecoderUtil getInstance() {
        if (instance == null) {
            instance = new AudioRecoderUtil();
        }
        return instance;
    }

    /**
     * True when RECORD_AUDIO is granted; otherwise asks for it and returns false.
     */
    public static boolean verifyAudioPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Request code 1; the answer arrives later through the activity's permission callback, and
        // this call has already returned false.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        return false;
    }

    public void startRecord(String path) {
        stopRecord();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start; setting them out of order throws IllegalStateException.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord: " + path, e);
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet; the recorder is released all the same.
            Log.e(TAG, "stopRecord: ", e);
        }
        // release runs even after a failed stop, so the native recorder is always freed.
        recorder.release();
        recorder = null;
    }

    public void playVoiceFile(String path, Activity activity) {
        stopPlayVoiceFile();
        // create prepares the player, and gives null for a file that cannot be played.
        player = MediaPlayer.create(activity, Uri.fromFile(new File(path)));
        if (player == null) {
            Log.e(TAG, "playVoiceFile: cannot play " + path);
            return;
        }
        // On completion the player stops and releases itself, so a later stopPlayVoiceFile finds
        // null and returns.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoiceFile();
            }
        });
        player.start();
    }

    public void stopPlayVoiceFile() {
        if (player == null) {
            return;
        }
        // MediaPlayer allows stop on a player that has finished playing, so this path also serves
        // the completion callback.
        player.stop();
        player.release();
        player = null;
    }
}
