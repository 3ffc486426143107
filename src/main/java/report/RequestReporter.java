/*
 * Sends one event in a single static call: it builds a reporter, attaches one detail made of the
 * event id and detail number, then reports. Any exception is logged and swallowed, so the caller
 * never sees a reporting failure.
 */
package report;

import com.vivo.recordbase.core.utils.Logger;

public class RequestReporter extends AbstractReporter {
    public RequestReporter(String eventId, int eventCode, int reportType) {
        // The constructor calls start, so record and finish are usable straight away.
        start(eventId, eventCode, reportType);
    }

    public static void report(String eventId, int eventCode, int reportType, int detail) {
        try {
            RequestReporter reporter = new RequestReporter(eventId, eventCode, reportType);
            // For example, eventId "req" with detail 5 gives the detail key "req_5".
            reporter.record(eventId + "_" + detail);
            reporter.finish();
        } catch (Exception e) {
            Logger.logError("HttpRequestInvalidReport", "onFailure " + e);
        }
    }
}
