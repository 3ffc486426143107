/*
 * Statistics receiver; ReportManager sends stats, status codes and conversion results here.
 */
package recorder.track;

public interface StatsCallback {
    void onRecordStats(long recordSize, long playSize, int recordState, int recordError, int cameraError);

    void onStatus(int state);
}
