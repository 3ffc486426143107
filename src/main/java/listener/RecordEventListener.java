/*
 * Adds main-thread recording status and progress callbacks to the worker-thread audio callbacks.
 */
package listener;

import androidx.annotation.MainThread;

public interface RecordEventListener extends AudioDataListener {
    @MainThread
    void onRecordStatus(int status);

    @MainThread
    void onRecordProgress(int progress);
}
