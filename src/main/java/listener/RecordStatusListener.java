/*
 * Main-thread callbacks for recording readiness, volume, duration, errors with extra text, events
 * identified by id and type, and the final save result with its info.
 */
package listener;

import androidx.annotation.MainThread;

import com.vivo.record.record.recordbean.RecordFileSaveInfo;

public interface RecordStatusListener {

    @MainThread
    void onRecording(boolean ready);

    @MainThread
    void onVolume(int vol);

    @MainThread
    void onDuration(int duration);

    @MainThread
    void onRecordError(int errorCode, String extra);

    @MainThread
    void onRecordEvent(int eventId, int type, String extra);

    @MainThread
    void onRecordSaved(int saveResult, RecordFileSaveInfo saveInfo);
}
