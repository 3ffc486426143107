/*
 * Wraps one EventReporter: start creates it with fixed identifiers and the event id, record adds
 * details, and finish sends it only while reporting is enabled globally. start must run before
 * record or finish, or the reporter field is still null.
 */
package report;

import tracker.EventReporter;

public abstract class AbstractReporter {

    private EventReporter reporter;

    public void start(String eventId, int eventCode, int reportType) {
        this.reporter = new EventReporter(10043, String.valueOf(1070309), eventCode, reportType);
        reporter.setEventId(eventId);
    }

    public void finish() {
        if (EventReporter.enabled) {
            reporter.report();
        }
    }

    public void record(String detailKey) {
        reporter.addDetail(detailKey);
    }

}
