// Stand-in for the maker's VivoAnalytics SDK (com.vivo.analytics), which can't be had. Nothing
// leaves the device: events of an initialised app id are logged and the latest ones kept in
// memory until flushed.
package com.vivo.analytics;

import android.content.Context;
import android.util.Log;

import com.vivo.analytics.single.SingleEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VivoDataReport {
    private static final String TAG = "VivoDataReport";
    private static final int KEPT = 200;
    private static final VivoDataReport INSTANCE = new VivoDataReport();

    private final Map<String, String> versions = new ConcurrentHashMap<>();
    private final Map<String, Integer> identifiers = new ConcurrentHashMap<>();
    private final List<SingleEvent> pending = new ArrayList<>();

    private VivoDataReport() {
    }

    public static VivoDataReport getInstance() {
        return INSTANCE;
    }

    public void initBySDK(Context context, String appId, String sdkVersion) {
        if (appId != null) {
            versions.put(appId, sdkVersion == null ? "" : sdkVersion);
        }
    }

    public void setIdentifiers(String appId, int flags) {
        if (appId != null) {
            identifiers.put(appId, flags);
        }
    }

    public void setOverseaIdentifiers(String appId, int flags) {
        setIdentifiers(appId, flags);
    }

    /** Queues the event of an initialised app id; false when the app id was never initialised. */
    public boolean onSingleDelayEventBySDK(String appId, SingleEvent event) {
        if (appId == null || event == null || !versions.containsKey(appId)) {
            return false;
        }
        synchronized (pending) {
            if (pending.size() == KEPT) {
                pending.remove(0);
            }
            pending.add(event);
        }
        Log.d(TAG, appId + " event " + event);
        return true;
    }

    /** Drops the queued events; they would be uploaded here. */
    public void flush(String appId) {
        synchronized (pending) {
            pending.clear();
        }
    }
}
