/*
 * Thin wrapper that owns one DualChannelAsrClient, built in the constructor from the application,
 * a config bundle and a session callback. It forwards audio and start, stop and restart requests
 * to that client, with debug logging. The constructor must run first, since it is the only place
 * the client field is set.
 */
package db;

import android.app.Application;
import android.os.Bundle;

import app.speech.DualChannelAsrClient;

import asr.SessionEventCallback;

import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordconvert.bean.RecordConvertBean;

public class RecognizeSpeechControl {

    private static final String TAG = "SDK/RecognizeSpeechControl";

    private DualChannelAsrClient convertEngine;

    /**
     * 初始化录音转换引擎参数
     *
     * @param configBundle    引擎参数，结合录音项目和录音转换传递的参数
     * @param sessionCallback 录音转换结果回调
     */
    public RecognizeSpeechControl(Application application, Bundle configBundle, SessionEventCallback sessionCallback) {
        RecorderLog.debugTagged(TAG, "asr  ");
        convertEngine = new DualChannelAsrClient(application, configBundle, sessionCallback);
    }

    /**
     * Passes the speaker role and raw audio bytes through unchanged; any gating by conversion
     * state is left to the caller.
     */
    public void feedAudio(int speakRole, byte[] audioData) {
        convertEngine.feedAudio(speakRole, audioData);
    }

    public void stopRecord(int type) {
        RecorderLog.debugTagged(TAG, "stopRecord type ： " + type);
        convertEngine.stopRecord(type);
    }

    public void startConvert(RecordConvertBean entity) {
        RecorderLog.debugTagged(TAG, "startConvert recordConvertBean=" + entity);
        convertEngine.startRecord(entity);
    }

    public void restartRecord(int type) {
        RecorderLog.debugTagged(TAG, "restartRecord");
        convertEngine.userStopConvert(type);
    }
}
