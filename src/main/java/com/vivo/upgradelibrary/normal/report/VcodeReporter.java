/*
 * Handles every kind of event the same way: all three entry points create a VcodeEventTask and
 * give it to postTask from ReporterBase. Tracker initialization happens inside the task on its
 * first enabled run.
 */
package com.vivo.upgradelibrary.normal.report;

import java.util.Map;

public final class VcodeReporter extends ReporterBase {
    public VcodeReporter() {
    }

    @Override
    public final void enqueueEvent(final String eventName, final String targetVersion, final String level, final String install, final String originLevel, final Map<String, String> params) {
        enqueueEventAsync(eventName, targetVersion, level, install, originLevel, params);
    }

    @Override
    public final void enqueueEventAsync(final String eventName, final String targetVersion, final String level, final String install, final String originLevel, final Map<String, String> params) {
        postTask(new VcodeEventTask(this, eventName, targetVersion, level, install, originLevel, params));
    }

    @Override
    public final void sendDelayedEvent(final String eventName, final String targetVersion, final String level, final String install, final String originLevel, final Map<String, String> params) {
        // Delayed events get no separate path here; they are queued exactly like the others.
        enqueueEventAsync(eventName, targetVersion, level, install, originLevel, params);
    }
}
