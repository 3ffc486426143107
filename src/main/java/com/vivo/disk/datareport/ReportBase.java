/*
 * Implements the transfer report by writing each upload or download outcome to the log at info
 * level. Each entry carries the file's meta id, and failures also carry their status or error
 * message. getReportSdk always returns the same instance, held in a static final field.
 */
package com.vivo.disk.datareport;

import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.um.uploadlib.UploadInfo;
import com.vivo.disk.um.uploadlib.util.UmLog;

/**
 * Gives the transfer report, which writes each transfer's outcome to the log.
 */
public class ReportBase implements ITransferReport {

    private static final String TAG = "TransferReport";
    /**
     * Created when the class loads, so every caller shares this one object.
     */
    private static final ReportBase INSTANCE = new ReportBase();

    public static ITransferReport getReportSdk() {
        return INSTANCE;
    }

    @Override
    public void onUploadSucDelayEvent(UploadInfo info) {
        UmLog.i(TAG, "upload success: " + info.getMetaId());
    }

    @Override
    public void onUploadFailDelayEvent(UploadInfo info) {
        // Failures add the transfer's status so the outcome can be told apart in the log.
        UmLog.i(TAG, "upload failed: " + info.getMetaId() + ", status " + info.getStatus());
    }

    @Override
    public void onUploadThumbFailDelayEvent(UploadInfo info, String errorMsg) {
        UmLog.i(TAG, "thumb upload failed: " + info.getMetaId() + ", " + errorMsg);
    }

    @Override
    public void onDownloadSucDelayEvent(DownloadInfo info) {
        UmLog.i(TAG, "download success: " + info.getMetaId());
    }

    @Override
    public void onDownloadFailDelayEvent(DownloadInfo info) {
        UmLog.i(TAG, "download failed: " + info.getMetaId() + ", status " + info.getStatus());
    }
}
