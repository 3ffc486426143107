// Stand-in for the maker's vcode event-tracking SDK (com.vivo.vcode), which can't be had.
// Nothing leaves the device: while tracking is enabled, events are logged and the latest ones kept
// in memory.
package com.vivo.vcode;

import android.util.Log;

import com.vivo.vcode.bean.PublicEvent;
import com.vivo.vcode.bean.SingleEvent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class Tracker {
    private static final String TAG = "VCode";
    private static final int KEPT = 200;
    private static final Deque<SingleEvent> EVENTS = new ArrayDeque<>();

    private Tracker() {
    }

    public static boolean onSingleEvent(SingleEvent event) {
        if (event == null || !TrackerConfig.isTrackerEnabled()) {
            return false;
        }
        synchronized (EVENTS) {
            if (EVENTS.size() == KEPT) {
                EVENTS.removeFirst();
            }
            EVENTS.addLast(event);
        }
        Log.d(TAG, "event " + event);
        return true;
    }

    public static boolean onPublicEvent(PublicEvent event) {
        return onSingleEvent(event);
    }

    /** The events kept so far, oldest first. */
    public static List<SingleEvent> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
