// Stand-in for the maker's vcode event-tracking SDK (com.vivo.vcode), which can't be had.
package com.vivo.vcode.bean;

import java.util.Map;

/** An event shared by all modules (page exposure, launch, exit), sent now with no duration. */
public class PublicEvent extends SingleEvent {
    public PublicEvent(String moduleId, String eventId, Map<String, String> params) {
        super(moduleId, eventId, System.currentTimeMillis(), 0L, params);
    }
}
