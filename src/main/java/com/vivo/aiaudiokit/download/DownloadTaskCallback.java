/*
 * Turns the download task's events from the update service into state on the shared
 * SmartOfflineDownloader and into calls on its registered DownloadCallbacks and the download
 * notification. That state is the status, the byte counts, the pause code and the foreground
 * notifier. SmartOfflineDownloader.download creates one instance per task and hands it to
 * createTask. For packages over 500 MB, onProgress holds the shown progress at 95% and leaves
 * later steps to the downloader's handler. onStart cancels those steps, reports the full size and
 * calls refreshInfo, whose result SupportInfoRefreshCallback applies.
 */
package com.vivo.aiaudiokit.download;

import com.vivo.daltetra.galsaza.local.api.ResponseResult;
import com.vivo.recordbase.core.utils.Logger;

import ml.request.MLResultListener;

import selveza.AntiFreezingTask;

import app.PlaybackManager;
import app.offline.OfflineModelManager;

import offline.OfflineHelper;

import callback2.DownloadCallback;

class DownloadTaskCallback implements MLResultListener {
    /**
     * Shared downloader; every handler here reads and writes its package-private fields directly.
     */
    final SmartOfflineDownloader downloader;

    DownloadTaskCallback(SmartOfflineDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onError(int code, String msg, ResponseResult responseResult) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onDownloadSucceed code:" + code + " msg:" + msg);
        // Only queries the support info and releases the notifier; downloadStatus is left
        // unchanged.
        OfflineModelManager.getInstance().querySupportInfo(new SupportInfoLogger(this));
        downloader.releaseForegroundNotifier();
    }

    @Override
    public void onSuccess(ResponseResult responseResult) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onDownloadStart");
        // Status 2 is what download() and onLocalLMSwitchChanged treat as an active task. Clearing
        // pausedByUser lets the next pause that does not come from pauseDownload report its code.
        downloader.downloadStatus = 2;
        downloader.notifyStatusChanged(downloader.downloadStatus);
        downloader.pausedByUser = false;
    }

    @Override
    public void onStart(ResponseResult responseResult) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onFinished responseResult:" + responseResult);
        // Cancels any pending simulated step from onDownloadPercentChanged so it cannot report
        // after the full size is shown.
        downloader.progressHandler.removeMessages(10001);
        if (!downloader.downloadCallbacks.isEmpty()) {
            downloader.downloadedSize = downloader.totalSize;
            for (DownloadCallback downloadCallback : downloader.downloadCallbacks) {
                downloadCallback.onSizeChanged(downloader.totalSize, downloader.totalSize);
            }
        } else {
            // With no listener registered, the notification is stopped instead of showing the full
            // size.
            OfflineHelper.getInstance().stopDownload();
        }
        // Packages over 500 MB get a short delay before the info is refreshed.
        downloader.progressHandler.postDelayed(() -> {
            // Runs on the main looper through progressHandler, after the notifier below has been
            // released.
            refreshInfo();
        }, downloader.totalSize > 524288000L ? 1000 : 0);
        downloader.releaseForegroundNotifier();
    }

    @Override
    public void onPartialResult(ResponseResult responseResult) {
        // Reset first so a null result leaves -1 rather than the code of an earlier pause.
        downloader.pauseErrorCode = -1;
        if (responseResult != null) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "onDownloadPaused:" + responseResult.getCode() + " isByUserPaused:" + downloader.pausedByUser);
            downloader.pauseErrorCode = responseResult.getCode();
        } else {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "onDownloadPaused:" + downloader.pausedByUser);
        }
        // pauseDownload sets pausedByUser, so only other pauses, such as the one from
        // onLocalLMSwitchChanged, report these three codes. 50411 is also passed as the
        // notification status, while the other two use 3. Any other code is only stored in
        // pauseErrorCode.
        if (!downloader.pausedByUser) {
            if (50416 == downloader.pauseErrorCode) {
                downloader.notifyErrorCode(50416);
                downloader.notifyIfNetworkAvailable(3);
            } else if (50418 == downloader.pauseErrorCode) {
                downloader.notifyErrorCode(50418);
                downloader.notifyIfNetworkAvailable(3);
            } else if (50411 == downloader.pauseErrorCode) {
                downloader.notifyErrorCode(50411);
                downloader.notifyIfNetworkAvailable(50411);
            }
            downloader.pausedByUser = false;
        }
        // Status 3 is the only state resumeDownload acts on.
        downloader.downloadStatus = 3;
        downloader.notifyStatusChanged(downloader.downloadStatus);
    }

    @Override
    public void onFinish(ResponseResult responseResult) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onEvent");
        // Status 5 is only forwarded to the callbacks; downloadStatus keeps its value.
        downloader.notifyStatusChanged(5);
    }

    @Override
    public void onProgress(long curSize, long totalSize, ResponseResult responseResult) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onDownloadSizeChange curSize:" + curSize + "  totalSize:" + totalSize);
        downloader.totalSize = totalSize;
        downloader.downloadedSize = curSize;
        // For packages over 500 MB the reported progress is capped at 95% and then advanced by the handler.
        if (downloader.totalSize > 524288000L) {
            // Once 95% is reached, real reports are ignored so they cannot overwrite the handler's
            // simulated values. Example: total 600,000,000 and cur 300,000,000 with percent 0
            // shows 285,000,000. When cur reaches 600,000,000, percent becomes 0.95, the first
            // step is scheduled 5 s later and 570,000,000 is shown.
            if (downloader.downloadPercent >= 0.95d) {
                Logger.debugTagged("SR/SmartOfflineDownLoad", "return by downLoadPercent");
                return;
            } else if (downloader.downloadedSize >= downloader.totalSize) {
                Logger.debugTagged("SR/SmartOfflineDownLoad", "sendEmptyMessageDelayed SMART_DOWNLOAD_SIZE_PERCENT_MSG:");
                downloader.downloadPercent = 0.95d;
                downloader.progressHandler.sendEmptyMessageDelayed(10001, 5000);
            }
            downloader.downloadedSize = (long) (((double) downloader.downloadedSize) * 0.95d);
        } else if (downloader.downloadedSize > downloader.totalSize) {
            downloader.downloadedSize = downloader.totalSize;
        }
        // The notification percentage uses integer division, e.g. 285,000,000 * 100 / 600,000,000
        // gives 47.
        if (!downloader.downloadCallbacks.isEmpty()) {
            for (DownloadCallback downloadCallback : downloader.downloadCallbacks) {
                downloadCallback.onSizeChanged(downloader.downloadedSize, downloader.totalSize);
            }
        }
        // A report with a zero total is shown as 0%.
        OfflineHelper.getInstance().sendOfflineDownloadNotification(downloader.downloadStatus, downloader.totalSize > 0 ? (int) ((downloader.downloadedSize * 100) / downloader.totalSize) : 0, 1);
    }

    @Override
    public void onFailure(int code, String msg, ResponseResult responseResult) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onFailed code:" + code + " msg:" + msg);
        // 50224 zeroes totalSize so getDownloadPercent returns 0. 52011 and 52012 leave the
        // status, callbacks and notifier untouched.
        if (code == 50224) {
            downloader.totalSize = 0;
        } else if (code == 52011 || code == 52012) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "onFailed return ERROR_IGNORE_PAUSE :" + code + " msg:" + msg);
            return;
        }
        downloader.downloadStatus = 6;
        downloader.notifyStatusChanged(downloader.downloadStatus);
        if (!downloader.downloadCallbacks.isEmpty()) {
            for (DownloadCallback downloadCallback : downloader.downloadCallbacks) {
                downloadCallback.onError(code, msg);
            }
        }
        downloader.releaseForegroundNotifier();
    }

    @Override
    public void onCancel(ResponseResult responseResult) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onStart");
        downloader.downloadStatus = 2;
        downloader.notifyStatusChanged(downloader.downloadStatus);
        // Saves the last computed update status; parseListStatus and checkUpdate return it while
        // downloadStatus stays 2 or 3.
        downloader.statusBeforeDownload = downloader.lastUpdateStatus;
        downloader.downloadPercent = 0.0;
        // Created lazily; releaseForegroundNotifier nulls it, so each new download acquires a
        // fresh one.
        if (downloader.foregroundNotifier == null) {
            downloader.foregroundNotifier = new AntiFreezingTask(PlaybackManager.getInstance().getApplication(), "SmartOfflineDownLoad");
        }
        downloader.foregroundNotifier.acquire();
    }

    private void refreshInfo() {
        // getInstance returns the same object as downloader, since the constructor is private and
        // only SingletonHolder builds one. fetchInfo may queue the listener until the service
        // connects.
        SmartOfflineDownloader.getInstance().fetchInfo(new SupportInfoRefreshCallback(this));
    }
}
