/*
 * Main-thread callbacks for a recording's saved file, recognized items, added marks and pause
 * changes, plus an unannotated computeSaveCode returning an int for save info.
 */
package listener;

import androidx.annotation.MainThread;

import com.vivo.record.record.recordbean.RecordFileSaveInfo;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.data.bean.RecognizeItem;

public interface RecordResultListener {
    @MainThread
    void onFileSaved(String path, String name);

    @MainThread
    void onRecognized(int recordStatus, RecognizeItem item);

    @MainThread
    void onMarkAdded(int recordDuration, MarkItem item);

    @MainThread
    void onPauseChanged(boolean animated);

    int computeSaveCode(RecordFileSaveInfo saveInfo);
}
