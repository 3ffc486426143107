/*
 * Worker-thread callbacks delivering audio either as one buffer with its valid length or as
 * chunks.
 */
package listener;

import androidx.annotation.WorkerThread;

public interface AudioDataListener {
    @WorkerThread
    void onAudioData(byte[] data, int length);

    @WorkerThread
    void onAudioChunks(byte[][] data);
}
