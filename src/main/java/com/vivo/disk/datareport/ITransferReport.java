package com.vivo.disk.datareport;

import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.um.uploadlib.UploadInfo;

/**
 * The transfer library's own report of finished and failed transfers.
 */
public interface ITransferReport {

    void onUploadSucDelayEvent(UploadInfo info);

    void onUploadFailDelayEvent(UploadInfo info);

    void onUploadThumbFailDelayEvent(UploadInfo info, String errorMsg);

    void onDownloadSucDelayEvent(DownloadInfo info);

    void onDownloadFailDelayEvent(DownloadInfo info);
}
