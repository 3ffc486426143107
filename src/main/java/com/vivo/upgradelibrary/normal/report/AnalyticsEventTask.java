/*
 * Carries one event's fields from its caller to a background thread, where run hands them
 * unchanged to the reporter's sendDelayedEvent.
 */
package com.vivo.upgradelibrary.normal.report;

import java.util.Map;

/**
 * One event for the VivoAnalytics SDK, sent from the reporter's background thread.
 */
final class AnalyticsEventTask implements Runnable {
    private final VivoAnalyticsReporter reporter;
    private final String eventName;
    private final String targetVersion;
    private final String level;
    private final String install;
    private final String originLevel;
    /**
     * Held by reference, so any change the caller makes to the map before the task runs shows up
     * in the sent event.
     */
    private final Map<String, String> params;

    AnalyticsEventTask(VivoAnalyticsReporter reporter, String eventName, String targetVersion, String level,
            String install, String originLevel, Map<String, String> params) {
        this.reporter = reporter;
        this.eventName = eventName;
        this.targetVersion = targetVersion;
        this.level = level;
        this.install = install;
        this.originLevel = originLevel;
        this.params = params;
    }

    @Override
    public void run() {
        // Runs on whichever thread executes the task, so the send happens off the thread that
        // created it.
        reporter.sendDelayedEvent(eventName, targetVersion, level, install, originLevel, params);
    }
}
