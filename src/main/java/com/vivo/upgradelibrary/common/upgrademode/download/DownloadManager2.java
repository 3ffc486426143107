/*
 * Keeps one process-wide registry of download workers keyed by package name, and decides when a
 * worker may start, be cancelled or be resumed. startTask records a worker and hands it to
 * DownloadScheduler through DownloadJobRunnable. resumeTask submits a DownloadTask that is waiting
 * to retry again, through DownloadJobRetryRunnable. Every public method except getInstance locks
 * on the singleton, so map checks and updates cannot interleave. Entries stay in the map until
 * removeTask is called.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.util.ArrayMap;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.utils.NetworkTypeUtils;

import java.util.Map;

public final class DownloadManager2 {
    /**
     * The holder creates the instance when it is first touched, either through getInstance or when
     * DownloadTask reads instance directly.
     */
    static final class InstanceHolder {
        static DownloadManager2 instance = new DownloadManager2();
    }

    private Map<String, BaseDownload> tasks = new ArrayMap<>();

    public static DownloadManager2 getInstance() {
        return InstanceHolder.instance;
    }

    private DownloadManager2() {
    }

    public final synchronized void startTask(String pkg, BaseDownload task) {
        if (task == null) {
            return;
        }
        // A second start for the same package is ignored unless the existing entry is a
        // DownloadTask parked waiting to retry. In that case the old entry is cancelled with false
        // and the new task takes its slot.
        if (tasks != null && tasks.size() > 0) {
            BaseDownload exist = tasks.get(pkg);
            if (exist != null) {
                // only a task waiting to retry may be replaced
                if (!(exist instanceof DownloadTask)) {
                    return;
                }
                if (!((DownloadTask) exist).isWaitingToRetry()) {
                    return;
                }
                exist.cancel(false);
            }
        }
        // The Wi-Fi-only preference is captured at start, so resumeTask later knows whether a
        // mobile reconnection may restart this task.
        if (task instanceof DownloadTask) {
            ((DownloadTask) task).setWaitOnRetry(NetworkTypeUtils.isWifiOnly(ModuleBridge.getInstance().getContext()));
        }
        tasks.put(pkg, task);
        task.postDownload();
        DownloadScheduler.execute(new DownloadJobRunnable(task));
    }

    public final boolean hasTasks() {
        synchronized (this) {
            if (tasks == null || tasks.size() <= 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * Cancels with true but leaves the entry in the map. Returns false when no task is registered
     * for pkg.
     */
    public final boolean pauseTask(String pkg) {
        synchronized (this) {
            if (tasks != null && tasks.size() > 0) {
                BaseDownload task = tasks.get(pkg);
                if (task != null) {
                    task.cancel(true);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Only a DownloadTask that is waiting to retry and has no attempt running is submitted again.
     * isPaused is true from startDownload until onDownloadResult.
     */
    public final synchronized void resumeTask(String pkg, boolean isWifi) {
        if (tasks != null && tasks.size() > 0) {
            BaseDownload task = tasks.get(pkg);
            if (task instanceof DownloadTask) {
                if (((DownloadTask) task).isWaitingToRetry()) {
                    if (((DownloadTask) task).isPaused()) {
                        return;
                    }
                    // For example, a task started with Wi-Fi-only set stays parked on a mobile
                    // callback (isWifi false) and resumes only when a Wi-Fi callback passes true.
                    if (!((DownloadTask) task).isWaitOnRetry() || isWifi) {
                        Logger.log("DownloadManager", "execute continue download task!");
                        task.postDownload();
                        DownloadScheduler.execute(new DownloadJobRetryRunnable(task));
                        return;
                    }
                    return;
                }
            }
            Logger.log("DownloadManager", "download task is not waiting to retry");
        }
    }

    public final synchronized void removeTask(String pkg) {
        if (tasks != null && tasks.size() > 0) {
            tasks.remove(pkg);
        }
    }

    /**
     * Reports whether the task's attempt is still running, using the flag set between
     * startDownload and onDownloadResult. Returns false for unknown packages or for other worker
     * types.
     */
    public final boolean isStopped(String pkg) {
        synchronized (this) {
            if (tasks != null && tasks.size() > 0) {
                BaseDownload task = tasks.get(pkg);
                if (task == null || !(task instanceof DownloadTask)) {
                    return false;
                }
                boolean isPaused = ((DownloadTask) task).isPaused();
                return isPaused;
            }
            return false;
        }
    }
}
