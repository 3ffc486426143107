/*
 * Shared string keys and reason codes that the report manager, which extends this class, uses to
 * build event maps. The keys are the field names sent to the listener, so changing a value changes
 * what receivers see. The int constants are the reason codes passed into the pause and continue
 * reports. Several keys, such as those for concrete status, server upload type, download type,
 * current bytes, last status and SDK version, are not used by the manager.
 */
package com.vivo.disk.dm.downloadlib.datareport;

@SuppressWarnings({"PMD.DoNotHardCodeSDCard",
        "findbugs:DMI_HARDCODED_ABSOLUTE_FILENAME",
        "unchecked", "rawtypes", "PMD.UseTryWithResources", "PMD.AvoidUsingHardCodedIP",
        "PMD.SharedPrefsByRule", "findbugs:DMI_HARDCODED_ABSOLUTE_FILENAME"
})
public class ReportFields {

    /*
     * 下载继续
     */

    public static final String REPORT_KEY_CONTINUE_REASON = "reason";
    // Same key as the continue reason; the two never share a map, and the event's trace key tells
    // them apart.
    public static final String REPORT_KEY_PAUSE_REASON = "reason";

    /*
     * 下载速度的拼接key
     */
    public static final String REPORT_KEY_SPEED = "speed";

    public static final String REPORT_KEY_CONCRETE_STATUS = "concrete_status";
    /*
     * server日志上报的key
     */
    public static final String REPORT_KEY_SERVER_UPLOAD_TYPE = "server_upload_type";
    public static final String REPORT_KEY_TOTAL_BYTES = "totalbytes";
    // Number of failed attempts, added only when greater than zero.
    public static final String REPORT_KEY_FAILED_NUM = "failed";
    public static final String REPORT_KEY_ERROR_MSG = "error";
    // Time the failure report was built, in epoch milliseconds.
    public static final String REPORT_KEY_ERROR_DOWNLOADTIME = "etime";
    public static final String REPORT_KEY_MSG = "msg";
    public static final String REPORT_KEY_MIME_TYPE = "mimetype";
    // The failed report sets either url or data, never both, depending on the failure code.
    public static final String REPORT_KEY_URL = "url";
    public static final String REPORT_KEY_DATA = "data";
    public static final String REPORT_KEY_STATUS = "status";
    // Download duration on success; the unit is whatever DownloadInfo.getDuration returns.
    public static final String REPORT_KEY_DOWNLOADTIME = "time";
    public static final String REPORT_KEY_DOWNLOADTYPE = "zone";
    /*
     * 网络类型
     */
    public static final String REPORT_KEY_NET_TYPE = "nt";
    public static final String REPORT_KEY_CURRENT_BYTES = "curbytes";
    public static final String REPORT_KEY_DEL_COUNT = "delcount";
    // lastStatus
    public static final String REPORT_KEY_LAST_STATUS = "last_status";
    // sdk version
    public static final String REPORT_KEY_SDK_VERSION = "downSdkversion";
    /*
     *系统版本
     */
    public static final String REPORT_KEY_ANDROID_VER = "av";
    /*
     *系统名称
     */
    public static final String REPORT_KEY_ANDROID_NAME = "an";

    // Pause reasons and continue reasons both start at 0, so the number means something only
    // together with the event type.
    public static final int REPORT_PAUSE_REASON_NO_NET = 0;
    public static final int REPORT_PAUSE_REASON_MOBILE = 1;
    public static final int REPORT_PAUSE_REASON_USER = 2;
    public static final int REPORT_CONTINUE_REASON_WIFI = 0;
    public static final int REPORT_CONTINUE_REASON_USER = 1;
}
