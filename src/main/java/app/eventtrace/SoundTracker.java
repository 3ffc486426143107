/*
 * Singleton StatsCallback that forwards a status code to reportConvertStart and the five stats
 * values, unchanged, to reportConvertEnd.
 */
package app.eventtrace;

import recorder.track.StatsCallback;

public final class SoundTracker implements StatsCallback {

    private static class SingletonHolder {
        private static final SoundTracker INSTANCE = new SoundTracker();
    }

    private SoundTracker() {
    }

    public static SoundTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onStatus(int status) {
        VcodeTrackerUtil.reportConvertStart(status);
    }

    @Override
    public void onRecordStats(long start, long end, int type, int max, int min) {
        VcodeTrackerUtil.reportConvertEnd(start, end, type, max, min);
    }
}
