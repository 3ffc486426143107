/*
 * Builds key/value maps for each download lifecycle event and passes them to a listener taken from
 * the global config, with a fixed trace key string per event type. Every map ends with the same
 * network and Android version fields from appendGeneralInfo. Most events are dropped when no
 * listener is configured. Failed and successful downloads also go to the SDK reporter from
 * ReportBase, even without a listener. Interrupt reports are filtered first: too little data or
 * too little elapsed time means nothing is sent. A single instance is shared through the holder
 * class and reached via getInstance.
 */
package com.vivo.disk.dm.downloadlib.datareport;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.util.NetUtils;
import com.vivo.disk.datareport.ITransferReport;
import com.vivo.disk.datareport.ReportBase;
import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.dm.downloadlib.util.DmLog;

import java.util.HashMap;

@SuppressWarnings({"PMD.DoNotHardCodeSDCard",
        "findbugs:DMI_HARDCODED_ABSOLUTE_FILENAME",
        "unchecked", "rawtypes", "PMD.UseTryWithResources", "PMD.AvoidUsingHardCodedIP",
        "PMD.SharedPrefsByRule", "findbugs:DMI_HARDCODED_ABSOLUTE_FILENAME"
})
public class DownloadDataReportManager extends ReportFields {
    // Compared against kilobytes produced by integer division, so anything under 1024 bytes counts
    // as 0 KB and is filtered.
    private static final long DOWNLOAD_SIZE_FILTER_CONSTANTS = 1; // 下载不少于1kb的才会上报中断
    // Compared against whole seconds after integer division, so 1999 ms becomes 1 s and is
    // filtered.
    private static final long DOWNLOAD_TIME_FILTER_CONSTANTS = 2; // 下载不少于2s的才会上报中断
    private static final String TAG = "Transfer-DataReporterManager";
    // Null when the global config supplies no listener; every public method checks it before
    // calling it.
    private DownloadDataReportListener mDataReportListener;
    // Receives the failure and success events unconditionally, independent of the listener.
    private ITransferReport mSelfReport;

    // The listener is read only here, so a listener set in the global config after the first
    // getInstance call is never seen by this instance.
    private DownloadDataReportManager() {

        this.mDataReportListener = GlobalConfigManager.getInstance().getDownloadDataReportListener();
        mSelfReport = ReportBase.getReportSdk();
    }

    // Adds the connection type name, the Android release string and the SDK level as a decimal
    // string; a null map is ignored instead of throwing.
    private void appendGeneralInfo(HashMap<String, String> linkedHashMap) {
        if (null == linkedHashMap) {
            return;
        }
        String connectionName = NetUtils.getConnectionTypeName();
        linkedHashMap.put(REPORT_KEY_NET_TYPE, connectionName);
        linkedHashMap.put(REPORT_KEY_ANDROID_NAME, Build.VERSION.RELEASE);
        linkedHashMap.put(REPORT_KEY_ANDROID_VER, String.valueOf(Build.VERSION.SDK_INT));

    }

    // 下载量或耗时过小的中断不上报
    private boolean filterWithSizeAndTime(long downloadSize, long timeConsume) {
        // True means drop the report; failing either threshold is enough, so 5 KB in 1 s is still
        // dropped.
        return downloadSize < DOWNLOAD_SIZE_FILTER_CONSTANTS
                || timeConsume < DOWNLOAD_TIME_FILTER_CONSTANTS;
    }

    // The instance is created when SReporterHolder is first loaded, which happens on the first
    // call here, and class initialisation makes it a single shared object.
    public static synchronized DownloadDataReportManager getInstance() {
        return SReporterHolder.sReporter;
    }

    // Reason is sent as its decimal string; the REPORT_CONTINUE_REASON_* values in ReportFields
    // are the shown inputs.
    public void reportDownloadContinue(int reason) {
        if (this.mDataReportListener != null) {
            HashMap<String, String> linkedHashMap = new HashMap<>();
            linkedHashMap.put(REPORT_KEY_CONTINUE_REASON, String.valueOf(reason));
            appendGeneralInfo(linkedHashMap);
            this.mDataReportListener.reportDownloadContinue(
                    "00008|079", linkedHashMap);
            DmLog.d(TAG, "reportDownloadContinue:" + linkedHashMap);
        }
    }

    // Sends only the count of deleted downloads plus the general fields.
    public void reportDownloadDelete(int deleteCout) {
        if (this.mDataReportListener != null) {
            HashMap<String, String> linkedHashMap = new HashMap<>();
            linkedHashMap.put(REPORT_KEY_DEL_COUNT, String.valueOf(deleteCout));
            appendGeneralInfo(linkedHashMap);
            this.mDataReportListener.reportDownloadDelete(
                    "00002|079", linkedHashMap);
            DmLog.d(TAG, "reportDownloadDelete:" + linkedHashMap);
        }
    }

    // Builds the map even with no listener, because the SDK reporter below still receives the
    // DownloadInfo; dl must be non-null.
    public void reportDownloadFailed(DownloadInfo dl, int failErrorCode) {
        DownloadInfo downloadInfo = dl;
        HashMap<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put(REPORT_KEY_STATUS, String.valueOf(failErrorCode));
        // For code 492 the local file path goes under the data key in place of the URI; every
        // other code reports the URI under url.
        if (failErrorCode == 492) {
            linkedHashMap.put(REPORT_KEY_DATA, downloadInfo.getFilePath());
        } else {
            linkedHashMap.put(REPORT_KEY_URL, downloadInfo.getUri());
        }
        linkedHashMap.put(REPORT_KEY_MIME_TYPE, downloadInfo.getMimeType());
        int failNum = downloadInfo.getNumFailed();
        // The failed count appears only when positive, so zero failures leave the key absent.
        if (failNum > 0) {
            linkedHashMap.put(REPORT_KEY_FAILED_NUM, String.valueOf(failNum));
        }
        String errorMsg = downloadInfo.getErrorMsg();
        // The error key is added only for non-empty text, while msg below is always set, even to
        // null or empty.
        if (!TextUtils.isEmpty(errorMsg)) {
            linkedHashMap.put(REPORT_KEY_ERROR_MSG, errorMsg);
        }
        // Wall-clock time of this report, not when the failure happened.
        linkedHashMap.put(REPORT_KEY_ERROR_DOWNLOADTIME, String.valueOf(System.currentTimeMillis()));
        linkedHashMap.put(REPORT_KEY_MSG, downloadInfo.getErrorMsg());
        appendGeneralInfo(linkedHashMap);

        if (this.mDataReportListener != null) {
            this.mDataReportListener.reportDownloadFailed(
                    "00004|079", linkedHashMap);
        }

        // Always called, whether or not a listener exists.
        mSelfReport.onDownloadFailDelayEvent(dl);
        DmLog.d(TAG, "reportDownloadFailed:" + linkedHashMap);
    }

    // Byte counts and times are the values at the start and end of the interrupted run; times are
    // in milliseconds.
    public void reportDownloadInterrupt(long preBytes, long nowBytes, long prefileTime,
                                        long nowTime, DownloadInfo downloadInfo, int reason) {
        if (this.mDataReportListener != null) {
            DmLog.d(TAG, "reportDownloadInterrupt startBytes:" + preBytes +
                    ",endBytes:" + nowBytes + ",startTime:" + prefileTime + ",endTime:" + nowTime);
            // Bytes 转KB 毫秒转s
            long downloadSize = (nowBytes - preBytes) / 1024L;
            // Example: preBytes 0, nowBytes 10240 gives 10 KB; prefileTime 1000, nowTime 4500
            // gives 3 s, so the report is sent.
            long timeConsume = (nowTime - prefileTime) / 1000L;
            DmLog.d(TAG, "reportDownloadInterrupt downloadSize:" + downloadSize +
                    ",timeConsume:" + timeConsume);
            // Stops before any map is built, so filtered interrupts cost only the log lines.
            if (filterWithSizeAndTime(downloadSize, timeConsume)) {
                return;
            }

            HashMap<String, String> linkedHashMap = new HashMap<>();
            linkedHashMap.put(REPORT_KEY_STATUS, String.valueOf(reason));
            appendGeneralInfo(linkedHashMap);
            this.mDataReportListener.reportDownloadInterrupt(
                    "00005|079", linkedHashMap);
            DmLog.d(TAG, "reportDownloadInterrupt:" + linkedHashMap);
        }
    }

    // Reason is one of the REPORT_PAUSE_REASON_* values or any other int the caller passes, sent
    // as a decimal string.
    public void reportDownloadPause(int reason) {
        if (this.mDataReportListener != null) {
            HashMap<String, String> linkedHashMap = new HashMap<>();
            linkedHashMap.put(REPORT_KEY_PAUSE_REASON, String.valueOf(reason));
            appendGeneralInfo(linkedHashMap);
            this.mDataReportListener.reportDownloadPause(
                    "00006|079", linkedHashMap);
            DmLog.d(TAG, "reportDownloadPause:" + linkedHashMap);
        }
    }

    public void reportDownloadSpeed(DownloadInfo downloadInfo, int status) {
        if (this.mDataReportListener != null) {
            // An average speed of -1 is skipped, so no speed report is sent for that download.
            if (downloadInfo.getAverageSpeed() == -1) {
                return;
            }
            HashMap<String, String> linkedHashMap = new HashMap<>();
            linkedHashMap.put(REPORT_KEY_SPEED, String.valueOf(downloadInfo.getAverageSpeed()));
            linkedHashMap.put(REPORT_KEY_STATUS, String.valueOf(status));
            appendGeneralInfo(linkedHashMap);
            this.mDataReportListener.reportDownloadSpeed(
                    "00007|079", linkedHashMap);
            DmLog.d(TAG, "reportDownloadSpeed:" + linkedHashMap);
        }
    }

    // Unlike speed, this runs without a listener too, because the SDK reporter below always
    // receives the DownloadInfo.
    public void reportDownloadSuccess(DownloadInfo downloadInfo, int status) {
        HashMap<String, String> linkedHashMap = new HashMap<>();
        linkedHashMap.put(REPORT_KEY_STATUS, String.valueOf(status));
        // Duration and total bytes come straight from DownloadInfo with no unit conversion here.
        linkedHashMap.put(REPORT_KEY_DOWNLOADTIME, String.valueOf(downloadInfo.getDuration()));
        linkedHashMap.put(REPORT_KEY_TOTAL_BYTES, String.valueOf(downloadInfo.getTotalBytes()));
        String errorMsg = downloadInfo.getErrorMsg();
        if (!TextUtils.isEmpty(errorMsg)) {
            linkedHashMap.put(REPORT_KEY_ERROR_MSG, errorMsg);
        }
        int failNum = downloadInfo.getNumFailed();
        if (failNum > 0) {
            linkedHashMap.put(REPORT_KEY_FAILED_NUM, String.valueOf(failNum));
        }
        appendGeneralInfo(linkedHashMap);
        if (this.mDataReportListener != null) {
            this.mDataReportListener.reportDownloadSuccess(
                    "00003|079", linkedHashMap);
        }
        // Called after the listener, and reached even when the listener is null.
        mSelfReport.onDownloadSucDelayEvent(downloadInfo);
        DmLog.d(TAG, "reportDownloadSuccess:" + linkedHashMap);
    }

    // Carries only the general network and version fields.
    public void reportNewDownloadTask() {
        if (this.mDataReportListener != null) {
            HashMap<String, String> linkedHashMap = new HashMap<>();
            appendGeneralInfo(linkedHashMap);
            this.mDataReportListener
                    .reportNewDownloadTask("00001|079",
                            linkedHashMap);
            DmLog.d(TAG, "reportNewDownloadTask:" + linkedHashMap);
        }
    }

    // Holder class whose lazy loading supplies the singleton to getInstance.
    public static final class SReporterHolder {
        public static final DownloadDataReportManager sReporter =
                new DownloadDataReportManager();

        private SReporterHolder() {
        }
    }
}
