/*
 * Records the elapsed-realtime moment of the first init call in this process and logs it; later
 * calls change nothing.
 */
package app.recorder;

import android.os.SystemClock;

import com.vivo.recordbase.core.utils.RecorderLog;

/** Marks the moment the recorder SDK finished starting, once per process. */
final class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();
    /**
     * -1 means not yet started; elapsedRealtime never returns a negative value, so after the first
     * init the guard ends every later call.
     */
    private long startedAt = -1L;

    private StartupManager() {
    }

    static StartupManager getInstance() {
        return INSTANCE;
    }

    synchronized void init() {
        if (startedAt >= 0) {
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        RecorderLog.debugTagged("SR/StartupManager", "recorder SDK started at " + startedAt);
    }
}
