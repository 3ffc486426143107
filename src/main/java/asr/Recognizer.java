/*
 * Defines the control surface of a recognizer: start, stop, feed audio, destroy, and query its id
 * and init state. The nested factory builds every recognizer shown and always returns an
 * AudioStreamRecognizer.
 */
package asr;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.vivo.recordbase.core.utils.RecorderLog;

public interface Recognizer {

    int getId();

    void stopRecognize();

    int startRecognize(Bundle params, RecognizerCallback callback);

    void destroy();

    void feedAudioData(byte[] data, int dataLength);

    boolean isInit();

    class RecognizerFactory {
        public synchronized static Recognizer create(
                @NonNull Bundle params,
                RecognizerCallback listener) {
            RecorderLog.debugTagged("Recognizer/Creator", "createRecognizer = " + params + ", listener=" + listener);
            return new AudioStreamRecognizer(listener, params);
        }
    }

}
