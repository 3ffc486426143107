// Stand-in for the maker's vcode event-tracking SDK (com.vivo.vcode), which can't be had.
package com.vivo.vcode.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A trace event of a module: its id, start time and parameters, the parameters passed through
 * from the page before it (pierce parameters), and its own record id.
 */
public class TraceEvent {
    private final String moduleId;
    private final String eventId;
    private final long startTime;
    private final Map<String, String> params;
    private final Map<String, String> pierceParams;
    private final String rid = UUID.randomUUID().toString();

    public TraceEvent(String moduleId, String eventId, long startTime, Map<String, String> params,
                      Map<String, String> pierceParams) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.startTime = startTime;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
        this.pierceParams = pierceParams == null ? new HashMap<>() : new HashMap<>(pierceParams);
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

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }

    public String getRid() {
        return rid;
    }
}
