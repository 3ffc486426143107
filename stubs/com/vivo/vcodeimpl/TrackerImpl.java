// Stand-in for the tracker core of the maker's vcode event-tracking SDK (com.vivo.vcodeimpl),
// which can't be had: the SDK's own events go the way of the app's (Tracker).
package com.vivo.vcodeimpl;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

public final class TrackerImpl {
    private static final TrackerImpl INSTANCE = new TrackerImpl();

    private TrackerImpl() {
    }

    public static TrackerImpl getInstance() {
        return INSTANCE;
    }

    public boolean onSingleEvent(SingleEvent event) {
        return Tracker.onSingleEvent(event);
    }
}
