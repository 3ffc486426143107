/*
 * Receiver for recording-panel events. ReportManager holds one as its record sink and calls it for
 * results, stops, tags, details, params and record_panel tab events.
 */
package recorder.track;

public interface RecordEventSink {
    void onRecordEvent(String paramName, String paramValue);

    void onRecordDuration(long pageId, long timeUsing);

    void onRecordParam(String paramName, String paramValue);

    void onRecordResult(boolean success, int code, String desc, long duration, long fileSize, long timeUsing, boolean isImmediate);

    void onRecordFinish();

    void onRecordTag(String tag);

    void onRecordSize(int width, int height);

    void onRecordDetail(String tag, String key, String value);
}
