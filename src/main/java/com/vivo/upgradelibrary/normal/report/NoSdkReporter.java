/*
 * Reporter for apps without an analytics SDK: both enqueue paths call sendDelayedEvent at once on
 * the caller's thread, skipping the base class's executor and its enabled check, and that method
 * only logs.
 */
package com.vivo.upgradelibrary.normal.report;

import com.vivo.upgradelibrary.common.log.Logger;

import java.util.Map;

/**
 * The reporter used when the app carries no analytics SDK: events are logged and dropped.
 */
final class NoSdkReporter extends ReporterBase {
    private static final String TAG = "NoSdkReporter";

    @Override
    void enqueueEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params) {
        sendDelayedEvent(eventName, targetVersion, level, install, originLevel, params);
    }

    @Override
    void enqueueEventAsync(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params) {
        sendDelayedEvent(eventName, targetVersion, level, install, originLevel, params);
    }

    @Override
    void sendDelayedEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params) {
        // Only the event name, version and level reach the log; install, originLevel and params
        // are dropped.
        Logger.debug(TAG, "no report sdk, drop " + eventName + " version " + targetVersion + " level " + level);
    }
}
