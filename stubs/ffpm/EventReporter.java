// Stand-in for the device's fault/performance event reporter (FFPM), which can't be had. Nothing
// leaves the device: a report is written to the log with the values set on it.
package ffpm;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class EventReporter {
    private final int ffpmType;
    private final String moduleVersion;
    private final int level;
    private final int reportType;
    private final Map<Integer, Object> params = new TreeMap<>();
    private String type;
    private String versionName;
    private int versionCode;
    private String eventId;

    public EventReporter(int ffpmType, String moduleVersion, int level, int reportType) {
        this.ffpmType = ffpmType;
        this.moduleVersion = moduleVersion;
        this.level = level;
        this.reportType = reportType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setParam(int index, Object value) {
        params.put(index, value);
    }

    public void report() {
        Log.d("FFPM", ffpmType + "/" + type + " " + eventId + " v=" + versionName + "(" + versionCode
                + ") level=" + level + " reportType=" + reportType + " " + params);
    }
}
