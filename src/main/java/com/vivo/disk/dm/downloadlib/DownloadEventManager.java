package com.vivo.disk.dm.downloadlib;

import com.vivo.disk.dm.downloadlib.datareport.DownloadDataReportManager;
import com.vivo.disk.dm.downloadlib.impl.DownloadLifeListener;
import com.vivo.disk.dm.downloadlib.util.DmLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide dispatcher of download lifecycle events; every dispatch reports first (where it
 * reports at all) and then notifies each registered listener.
 */
public class DownloadEventManager {
    public static final DownloadEventManager sInstance = new DownloadEventManager();
    private static final String TAG = "DownloadEventManager";

    /**
     * Copy-on-write so listeners may add or remove themselves during a dispatch; each loop walks
     * a snapshot.
     */
    private CopyOnWriteArrayList<DownloadLifeListener> mListeners;

    private DownloadEventManager() {
        mListeners = new CopyOnWriteArrayList<DownloadLifeListener>();
    }

    public static DownloadEventManager getInstance() {
        return sInstance;
    }

    public void clear() {
        mListeners.clear();
    }

    public void addDownloadListener(DownloadLifeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadLifeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Routes a finished or halted download by its status: success, error and pause have their own
     * callbacks, any other status (pending, running, retry wait, cancelled) is passed on as a
     * status change.
     */
    public void dispatchDownloadStopped(DownloadInfo targetDownloadInfo) {
        int status = targetDownloadInfo.getStatus();
        DownloadDataReportManager.getInstance().reportDownloadSpeed(targetDownloadInfo, status);
        for (DownloadLifeListener listener : mListeners) {
            try {
                if (Downloads.Impl.isStatusSuccess(status)) {
                    listener.onDownloadSucceed(targetDownloadInfo, status);
                } else if (Downloads.Impl.isStatusError(status)) {
                    listener.onDownloadFailed(targetDownloadInfo, status);
                } else if (Downloads.Impl.isStatusPause(status)) {
                    listener.onDownloadPaused(targetDownloadInfo, status);
                } else {
                    listener.onDownloadStatusChanged(targetDownloadInfo, status);
                }
            } catch (Throwable e) {
                DmLog.w(TAG, "dispatchDownloadStopped error " + e, e);
            }
        }
        if (Downloads.Impl.isStatusSuccess(status)) {
            DownloadDataReportManager.getInstance().reportDownloadSuccess(targetDownloadInfo, status);
        } else if (Downloads.Impl.isStatusError(status)) {
            DownloadDataReportManager.getInstance().reportDownloadFailed(targetDownloadInfo, status);
        }
    }

    public void dispatchDownloadSize(DownloadInfo targetDownloadInfo, long currentBytes, long totalBytes,
                                     long progress) {
        for (DownloadLifeListener listener : mListeners) {
            try {
                listener.onDownloadSizeChange(targetDownloadInfo, currentBytes, totalBytes, progress);
            } catch (Throwable e) {
                DmLog.w(TAG, "dispatchDownloadSize error " + e, e);
            }
        }
    }
}
