// Stand-in for the maker's quality-event reporting SDK, which can't be had. Nothing leaves the
// device: a report is written to the log with the details gathered for it.
package tracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventReporter {
    /** Reporting is on unless switched off. */
    public static volatile boolean enabled = true;

    private final int appId;
    private final String moduleId;
    private final int eventCode;
    private final int reportType;
    private final List<String> details = new ArrayList<>();
    private String eventId;

    public EventReporter(int appId, String moduleId, int eventCode, int reportType) {
        this.appId = appId;
        this.moduleId = moduleId;
        this.eventCode = eventCode;
        this.reportType = reportType;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void addDetail(String detailKey) {
        details.add(detailKey);
    }

    public void report() {
        Log.d("EventReporter", appId + "/" + moduleId + " " + eventId + " code=" + eventCode
                + " type=" + reportType + " " + details);
    }
}
