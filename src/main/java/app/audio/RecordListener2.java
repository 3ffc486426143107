/*
 * Callbacks for recording state, level and on/off changes, marked for the main thread, plus raw
 * audio data delivery.
 */
package app.audio;

import androidx.annotation.MainThread;

public interface RecordListener2 {

    @MainThread
    void onStateChange(int state);

    @MainThread
    void onProgress(int level);

    @MainThread
    void onRecordingChanged(boolean recording);

    void onData(byte[] data, int length);

    void onBuffers(byte[][] buffers);
}
