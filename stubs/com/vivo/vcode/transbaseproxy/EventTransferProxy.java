// Stand-in for the maker's vcode event-tracking SDK (com.vivo.vcode), which can't be had.
package com.vivo.vcode.transbaseproxy;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import java.util.HashMap;
import java.util.Map;

/** Hands events of apps that don't register a module to the tracker. */
public final class EventTransferProxy {

    private EventTransferProxy() {
    }

    public static boolean singleEvent(String moduleId, String eventId, long startTime, long duration, Map params) {
        return Tracker.onSingleEvent(new SingleEvent(moduleId, eventId, startTime, duration, toStrings(params)));
    }

    /** A trace event is sent at once; pierceParams, when given, go along with the parameters. */
    public static boolean traceEvent(String moduleId, String eventId, Map pierceParams, Map params) {
        Map<String, String> all = toStrings(params);
        all.putAll(toStrings(pierceParams));
        return Tracker.onSingleEvent(new SingleEvent(moduleId, eventId, System.currentTimeMillis(), 0L, all));
    }

    private static Map<String, String> toStrings(Map map) {
        Map<String, String> out = new HashMap<>();
        if (map != null) {
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                out.put(String.valueOf(key), value == null ? null : String.valueOf(value));
            }
        }
        return out;
    }
}
