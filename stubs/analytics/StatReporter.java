// Stand-in for analytics.StatReporter, the maker's usage-statistics (vcode) reporter. Nothing is
// sent: events are only logged.
package analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class StatReporter {
    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public void reportEvent(Context context, String eventId, int type, Map<String, String> params) {
        Log.d("StatReporter", "event " + eventId + " type " + type + " " + params);
    }
}
