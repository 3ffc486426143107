// Stand-in for the maker's vcode event-tracking SDK (com.vivo.vcode), which can't be had.
package com.vivo.vcode.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** One event of a module: its id, start time, duration and parameters, and its own record id. */
public class SingleEvent {
    private final String moduleId;
    private final String eventId;
    private final long startTime;
    private final long duration;
    private final Map<String, String> params;
    private final String rid = UUID.randomUUID().toString();

    public SingleEvent(String moduleId, String eventId, long startTime, long duration, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getRid() {
        return rid;
    }

    @Override
    public String toString() {
        return moduleId + "/" + eventId + " " + params;
    }
}
