package util;

import java.util.HashMap;

import app.eventtrace.VcodeTrackerUtil;

/**
 * Usage reports of the recordings list (list clicks, conversion, smart naming), sent through the
 * app's event tracking (VcodeTrackerUtil) like the rest of the app's reports.
 */
public class ActionReporter {

    /** A click on the page, with the button's name. */
    public static void reportClick(String eventId, String buttonName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("button_name", buttonName);
        VcodeTrackerUtil.reportParams(eventId, params);
    }

    /** A single event with its parameters (none when null). */
    public static void reportEvent(String eventId, HashMap<String, String> params) {
        VcodeTrackerUtil.reportEvent(eventId, params);
    }

    /** A trace event with its parameters (none when null). */
    public static void reportSingleEvent(String eventId, HashMap<String, String> params) {
        VcodeTrackerUtil.reportParams(eventId, params);
    }

    /** A click whose report also says which conversion mode was in use. */
    public static void reportEventWithMode(String eventId, String buttonName, String mode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("button_name", buttonName);
        params.put("mode", mode);
        VcodeTrackerUtil.reportParams(eventId, params);
    }

    /** Time an online conversion took, in ms. */
    public static void reportConvertCost(long costMs) {
        VcodeTrackerUtil.reportCovertText(costMs, 0L, "1");
    }

    /** Outcome of a conversion: result "1" success / "0" failure, the failure code, the way. */
    public static void reportConvertResult(String result, String failReason, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", result);
        params.put("fail_reason", failReason);
        params.put("type", type);
        VcodeTrackerUtil.reportEvent("A107|10060", params);
    }

    /** A conversion that stopped with an error code. */
    public static void reportConvertError(String errorCode) {
        VcodeTrackerUtil.reportReasonEvent(errorCode);
    }

    /** Outcome of smart naming (same report as the naming duration). */
    public static void reportSmartNameResult(boolean success, int code, String reason, long nameDuration,
                                             long recordDuration, long textLength, boolean auto) {
        VcodeTrackerUtil.reportIntelNameDuration(success, code, reason, nameDuration, recordDuration, textLength, auto);
    }
}
