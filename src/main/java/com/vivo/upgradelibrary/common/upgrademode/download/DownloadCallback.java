package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.log.Logger;

/**
 * What a download run reports to its own task: each outcome (DownloadState), a cancel, and the
 * end of a run.
 */
public interface DownloadCallback {
    void onDownloadResult(DownloadState state);

    void onCancelled();

    /** The run on the download thread is over (whatever its outcome). */
    default void finish() {
        Logger.debug("DownloadCallback", "download run finished on " + Thread.currentThread().getName());
    }
}
