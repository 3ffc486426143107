/*
 * Declares the per-session notifications that AudioCallback extends: status, level, text results,
 * audio output, errors, saved files, VAD and network state. Every method identifies the session
 * first, as an int except in onFileSaved, where it is a long.
 */
package asr;

import android.os.Bundle;

import java.io.File;

public interface SessionEventCallback {

    /**
     * asr状态变化
     */
    void onStatus(int session, int status);

    /**
     * 音量变化
     *
     * @param level   音量级别
     */
    void onLevelChanged(int session, int level);

    void onTextResult(int session, int type, int status, String result);

    void onWarning(int session, int code);

    void onAudioOutput(int session, int type, int status, byte[] audio);

    void onErrorText(int session, int code, String text);

    /**
     * The only method with a default body, an empty one, so implementers need not handle it.
     */
    default void onError(int session, int type, int code, String msg) {
    }

    void onFileSaved(long session, File file, String text);

    void onVadState(int session, int type);

    void onNetworkState(int session, int type);

    void onPartialResult(int session, int type, int status, String text);

    void onFinalResult(int session, int type, int status, String text);

    void onCancelled(int session, int type);

    void onEventData(int session, int event, int reserved, Bundle data);
}
