package recorder;

import app.PlaybackManager;

/**
 * The recorder's state as the cloud sync gate reads it. Written for that gate (no file of the first
 * commit holds it): -1 while no recording runs (the record service is idle or not bound), else the
 * service's record state (2 recording, 4 paused) from RecordManager.
 */
public final class RecorderManager {
    private static final RecorderManager INSTANCE = new RecorderManager();

    private RecorderManager() {
    }

    public static RecorderManager getInstance() {
        return INSTANCE;
    }

    public int getRecorderState() {
        int state = RecordManager.getInstance(PlaybackManager.getInstance().getApplication()).getServiceRecordState2();
        return (state == 2 || state == 4) ? state : -1;
    }
}
