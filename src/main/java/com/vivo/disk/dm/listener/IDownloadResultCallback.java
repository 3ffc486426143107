/*
 * Callback invoked with a DownloadResultModel when a registered task reports its result.
 */
package com.vivo.disk.dm.listener;

import com.vivo.disk.dm.model.DownloadResultModel;

public interface IDownloadResultCallback {
    void downloadResult(DownloadResultModel resultModel);
}
