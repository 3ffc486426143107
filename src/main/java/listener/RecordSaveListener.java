/*
 * Extends RecordListener2 with main-thread save progress, saved path and name, and completion
 * callbacks, plus an unannotated computeSaveCode returning an int.
 */
package listener;

import androidx.annotation.MainThread;

import app.audio.RecordListener2;

import com.vivo.record.record.recordbean.RecordFileSaveInfo;

public interface RecordSaveListener extends RecordListener2 {
    @MainThread
    void onSaveProgress(int progress);

    @MainThread
    void onSaveResult(String path, String name);

    @MainThread
    void onSaveComplete(int resultCode, RecordFileSaveInfo item);

    int computeSaveCode(RecordFileSaveInfo saveInfo);
}
