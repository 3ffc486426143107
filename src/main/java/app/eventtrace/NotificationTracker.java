/*
 * Singleton RecordEventSink that turns recorder callbacks into VcodeTrackerUtil reports, keeping
 * no state between calls. Each callback either builds a fresh string map under fixed keys and
 * hands it to reportParams, or forwards its arguments unchanged to a VcodeTrackerUtil helper
 * together with a fixed event id.
 */
package app.eventtrace;

import java.util.HashMap;

import recorder.track.RecordEventSink;

public final class NotificationTracker implements RecordEventSink {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final NotificationTracker INSTANCE = new NotificationTracker();
    }

    private NotificationTracker() {
    }

    public static NotificationTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onRecordFinish() {
        // A new map per call keeps concurrent reports from sharing or overwriting each other's
        // keys.
        HashMap<String, String> reportPlayHashMap = new HashMap<>();
        reportPlayHashMap.put("noti_type", "1");
        reportPlayHashMap.put("noti_scenes", "3");
        reportPlayHashMap.put("noti_cont", "1");
        VcodeTrackerUtil.reportParams("A107|12|3|7", reportPlayHashMap);
    }

    @Override
    public void onRecordDuration(long duration, long finish) {
        VcodeTrackerUtil.reportExposurePageParams("A107|1|4|7", duration, finish);
    }

    @Override
    public void onRecordParam(String param, String value) {
        VcodeTrackerUtil.reportClickTabEventParams("A107|1|1|10", param, value);
    }

    @Override
    public void onRecordEvent(String event, String param) {
        // event is reported as button_name and param as noti_scenes.
        HashMap<String, String> reportPlayHashMap = new HashMap<>();
        reportPlayHashMap.put("button_name", event);
        reportPlayHashMap.put("noti_scenes", param);
        VcodeTrackerUtil.reportParams("A107|7|1|10", reportPlayHashMap);
    }

    @Override
    public void onRecordTag(String tag) {
        VcodeTrackerUtil.reportFromEvent(tag);
    }

    @Override
    public void onRecordResult(boolean success, int result, String event, long value,
                               long extra, long details, boolean code) {
        VcodeTrackerUtil.reportIntelNameDuration(success, result, event, value, extra, details, code);
    }

    @Override
    public void onRecordSize(int height, int width) {
        VcodeTrackerUtil.reportPageTypeClick("A107|1|4|10", height, width);
    }

    @Override
    public void onRecordDetail(String number, String value, String additional) {
        // Argument order differs from key order: number goes to button_name, additional to
        // noti_scenes and value to noti_type.
        HashMap<String, String> reportPlayHashMap = new HashMap<>();
        reportPlayHashMap.put("button_name", number);
        reportPlayHashMap.put("noti_scenes", additional);
        reportPlayHashMap.put("noti_type", value);
        VcodeTrackerUtil.reportParams("A107|12|2|10", reportPlayHashMap);
    }
}
