// Stand-in for the maker's VivoAnalytics SDK (com.vivo.analytics), which can't be had: one event.
package com.vivo.analytics.single;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SingleEvent {
    private final String eventId;
    private final String startTime;
    private final String duration;
    private final Map<String, String> params;

    public SingleEvent(String eventId, String startTime, String duration, Map<String, String> params) {
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public String getEventId() {
        return eventId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDuration() {
        return duration;
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }

    @Override
    public String toString() {
        return "SingleEvent{" + eventId + ", " + startTime + ", " + params + "}";
    }
}
