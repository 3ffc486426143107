/*
 * Lists the events a recognizer reports to its client. Every method takes the recognizer id first,
 * except onAudioData, whose int is a segment id.
 */
package asr;

import android.os.Bundle;

public interface RecognizerCallback {
    void onSdkError(int id, int code, String msg);

    void onVolumeChanged(int id, int volume, byte[] data);

    void onAudioData(byte[] data, int segmentId);

    void onRecognizeStart(int id);

    void onRecognizeDone(int id);

    /**
     * @param text 识别结果
     */
    void onResult(int id, String text);

    void onRecognizeError(int id, int code, String msg);

    void onInitError(int id, int code, String msg);

    void onEvent(int id, int code, Bundle bundle);

    void onEnd(int id);

    void onRecordEnd(int id);

    void onRecordStart(int id);

    void onSpeechEnd(int id);

    void onSpeechStart(int id);
}
