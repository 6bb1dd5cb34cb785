/*
 * Dispatches numbered voice commands from the game side to recording and playback calls on
 * AudioRecoderUtil, returning a string result for each. A single lazily created instance holds the
 * AppActivity given to init, which must be called before any command that checks permissions or
 * plays a file. Every handled command returns "0", so the caller cannot tell a done action from a
 * skipped one; null comes back only for an unmatched command or when the download parameters fail
 * to parse.
 */
package com.evveza.helper;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.evveza.constant.IJNIConst.VoiceSDK;
import com.evveza.util.AudioRecoderUtil;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class VoiceHelper {

    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static VoiceHelper helper = null;
    /**
     * Null until init runs; permission checks and playback pass it to AudioRecoderUtil.
     */
    private AppActivity appActivity;
    private VoiceHelper() {

    }

    /**
     * Synchronized so two threads making the first call still get the same instance.
     */
    public static synchronized VoiceHelper getInstance() {
        if (helper == null) {
            helper = new VoiceHelper();
        }
        return helper;
    }

    public void init(AppActivity appActivity) {
        this.appActivity = appActivity;
    }

    /**
     * 录音管理接口
     *
     * @param recordCmd
     * 1、空操作
     * 2、开始录音，paramData存录音文件路径
     * 3、结束录音
     * 4、上传录音文件，paramData存上传录音文件的路径
     * 5、下载录音文件，paramData为含fileId和downloadFilePath的JSON
     * 6、播放本地录音文件,paramData存播放录音的路径
     * 7、停止播放本地录音文件
     * 8、请求录音权限
     *
     * @param paramData 命令参数
     * @return 结果，未知命令或出错时为null
     */
    public String callRecordVoice(int recordCmd, String paramData) {
        // Stays null when recordCmd matches no case or when download parsing throws.
        String result = null;
        switch (recordCmd) {
            case VoiceSDK.INIT:
                // The background task has no work, so INIT only schedules an empty AsyncTask and
                // answers "0".
                new AsyncTask<Void, Void, Void>(){

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                }.execute();
                result = "0";
                break;
            case VoiceSDK.START_RECORD_VOICE:
                // When permission is not granted, no recording starts and the caller still gets
                // "0", the same value a started recording returns.
                if (!AudioRecoderUtil.verifyAudioPermissions(appActivity))
                    return "0";
                result = startRecordVoice(paramData);
                break;
            case VoiceSDK.STOP_RECORD_VOICE:
                result = stopRecordVoice();
                break;
            case VoiceSDK.UPLOAD_VOICE_FILE:
                result = uploadVoiceFile(paramData);
                break;
            case VoiceSDK.DOWNLOAD_VOICE_FILE:
                // paramData must be a JSON object with both string keys, e.g.
                // {"fileId":"a","downloadFilePath":"/x"}; bad JSON or a missing key throws, is
                // caught here, and leaves result null.
                try {
                    JSONObject jsonObject = new JSONObject(paramData);
                    String fileId = jsonObject.getString("fileId");
                    String downloadFilePath = jsonObject.getString("downloadFilePath");
                    result = downloadVoiceFile(fileId, downloadFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(Activity.class.getName(), "voice download error");
                }
                break;
            case VoiceSDK.PLAY_VOICE_FILE:
                result = playVoiceFile(paramData);
                break;
            case VoiceSDK.STOP_PLAY_VOICE_FILE:
                result = stopPlayVoiceFile();
                break;
            case VoiceSDK.CHECK_MIC_PERMISSION:
                // The permission result is ignored; this command always reports "0".
                AudioRecoderUtil.verifyAudioPermissions(appActivity);
                result="0";
                break;
        }
        return result;
    }

    /**
     * 开始录音
     */
    public String startRecordVoice(String paramData) {
        // paramData is handed on as the path of the file to record into.
        AudioRecoderUtil.getInstance().startRecord(paramData);
        return "0";
    }

    /**
     * 结束录音
     */
    public String stopRecordVoice() {
        AudioRecoderUtil.getInstance().stopRecord();
        return "0";
    }

    /**
     * 播放本地录音文件
     *
     * @param paramData 播放录音的路径
     */
    public String playVoiceFile(String paramData) {
        AudioRecoderUtil.getInstance().playVoiceFile(paramData, appActivity);
        return "0";
    }

    /**
     * 停止播放本地录音文件
     */
    public String stopPlayVoiceFile() {
        AudioRecoderUtil.getInstance().stopPlayVoiceFile();
        return "0";
    }

    /**
     * 下载录音文件（未实现，固定返回"0"）
     *
     * @param fileId           录音文件fileId
     * @param downloadFilePath 下载录音文件存储的路径
     */
    public String downloadVoiceFile(String fileId,String downloadFilePath) {
        return "0";
    }

    /**
     * 上传录音文件（未实现，固定返回"0"）
     *
     * @param voiceFilePath 录音文件
     */
    public String uploadVoiceFile(String voiceFilePath) {


        return "0";
    }
}
