/*
 * Runs one download on top of BaseDownload and decides what follows each attempt: report success,
 * retry at once, or wait for a network change. For code 2 (network failure), onDownloadResult
 * retries immediately up to five times. After that, a non-forced task registers a
 * NetworkChangeMonitor and is marked waiting to retry, so DownloadManager2.resumeTask can restart
 * it. The monitor callbacks count mobile and Wi-Fi reconnections and ask the manager to resume.
 * Atomic flags hold the state that DownloadManager2 and ProgressRunnable read.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.os.Process;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallTask;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadTask extends BaseDownload implements NetworkChangeMonitor.NetworkChangeListener, Runnable {
    /**
     * Counts mobile reconnections seen while not forced. Counts 0 to 2 request a resume, and count
     * 3 reports code 25.
     */
    private int mobileRetries = 0;
    /**
     * Counts immediate retries after a network failure; below 5, a failure runs the task again
     * directly.
     */
    private int networkRetries;
    /**
     * Counts Wi-Fi reconnections that requested a resume. Once it reaches 30, a further network
     * failure is posted as final.
     */
    private AtomicInteger wifiRetries = new AtomicInteger(0);
    /**
     * True only while the task is parked after using up its immediate retries, waiting for a
     * network change.
     */
    private AtomicBoolean waitingToRetry = new AtomicBoolean(false);
    /**
     * Set from the Wi-Fi-only preference at start; it makes resumeTask ignore mobile
     * reconnections.
     */
    private AtomicBoolean waitOnRetry = new AtomicBoolean(false);
    /**
     * True from startDownload until onDownloadResult, that is, while an attempt is running.
     */
    private AtomicBoolean paused2 = new AtomicBoolean(false);

    @Override
    public final boolean canDownload() {
        StringBuilder sb = new StringBuilder("start download ");
        sb.append(this.targetFile);
        sb.append(" in thread ");
        sb.append(Process.myTid());
        Logger.log("DownloadTask", sb.toString());
        // Before the base check runs, the installer is marked with setCanUse(false). When there is
        // no network connection and storage is accessible, the installer is also connected.
        InstallTask installTask = this.installer;
        if (installTask != null) {
            installTask.setCanUse(false);
            if (!NetworkUtils2.isNetworkConnected(ModuleBridge.getInstance().getContext())) {
                PathManager.getInstance();
                if (!PathManager.canAccessStorage()) {
                    Logger.log("DownloadTask", "tryBindAppStore no ExternalStorage");
                } else {
                    this.installer.connect();
                }
            }
        }
        return super.canDownload();
    }

    @Override
    public final void startDownload() {
        this.paused2.set(true);
        super.startDownload();
    }

    @Override
    public final void onDownloadResult(DownloadState state) {
        this.paused2.set(false);
        // Any result other than a network failure ends the need for reconnect callbacks, so the
        // monitor is unregistered.
        if (state.getCode() != 2) {
            unregisterNetworkListener();
        }
        int code = state.getCode();
        StringBuilder sb;
        switch (code) {
            case 0:
                if (this.targetFile != null) {
                    String tmpFileName = this.targetFile.getAbsolutePath();
                    // For a .patch download, the path reported is the APK path for pkgName from
                    // PathManager, not the patch file.
                    if (tmpFileName != null && tmpFileName.endsWith(".patch")) {
                        postMessage(PathManager.getInstance().getApkPath(this.pkgName));
                    } else {
                        postMessage(tmpFileName);
                    }
                }
                this.waitingToRetry.set(false);
                return;
            case 2:
                sb = new StringBuilder("download network failed and retrytimes is ");
                sb.append(this.networkRetries);
                Logger.log("DownloadTask", sb.toString());
                // The Wi-Fi cap is checked first, so after 30 Wi-Fi resumes a failure is posted
                // even if immediate retries remain.
                if (this.wifiRetries.get() >= 30) {
                    this.waitingToRetry.set(false);
                    postResult(state);
                    return;
                } else if (this.networkRetries < 5) {
                    this.waitingToRetry.set(false);
                    this.networkRetries++;
                    run();
                    return;
                } else if (!this.forced) {
                    if (!this.forced) {
                        if (this.networkMonitor == null) {
                            this.networkMonitor = new NetworkChangeMonitor(this);
                        }
                        this.networkMonitor.register(ModuleBridge.getInstance().getContext());
                    }
                    // The flag is set before the delayed result is posted, so listeners and
                    // resumeTask already see the task as parked.
                    this.waitingToRetry.set(true);
                    postDelayedResult(state);
                    return;
                } else {
                    postResult(state);
                    return;
                }
            // Code 5 goes through finishWithResult instead of postResult.
            case 5:
                this.waitingToRetry.set(false);
                finishWithResult(state);
                return;
            default:
                this.waitingToRetry.set(false);
                postResult(state);
                return;
        }
    }

    public final void setWaitOnRetry(boolean isWaitOnRetry) {
        this.waitOnRetry.set(isWaitOnRetry);
    }

    @Override
    public final void updateProgress(float progress) {
        // Posts to mainHandler so the listener is called on that handler's thread.
        this.mainHandler.post(new ProgressRunnable(this, progress));
    }

    @Override
    protected final void postMessage(String message) {
        // Sends "0" when the success happens while waitingToRetry is still set, and "1" otherwise.
        // The success branch clears the flag only after this call, so a task resumed from waiting
        // reports "0".
        boolean isWaiting = this.waitingToRetry.get();
        ModuleBridge.getInstance().getReportService().reportInstallEvent(this.updateInfo, true, "", "", isWaiting ? "0" : "1");
        super.postMessage(message);
    }

    @Override
    public final void onCancelled() {
        InstallTask installTask = this.installer;
        if (installTask != null) {
            installTask.disconnect();
        }
    }

    private void unregisterNetworkListener() {
        if (this.networkMonitor != null) {
            this.networkMonitor.unregister(ModuleBridge.getInstance().getContext());
        }
    }

    @Override
    public final void onNetworkChange() {
    }

    @Override
    public final void onMobileConnected() {
        Logger.log("DownloadTask", "connect mobile and mobile retry times：" + this.mobileRetries);
        // Example: mobile callbacks one to three (counts 0, 1, 2) request a resume with isWifi
        // false. The fourth (count 3) reports code 25 with sub-code 2 and the last exception.
        // Later callbacks only raise the count.
        if (!this.forced) {
            if (this.mobileRetries < 3) {
                DownloadManager2.InstanceHolder.instance.resumeTask(this.pkgName, false);
            }
            if (this.mobileRetries == 3) {
                StringBuilder sb = new StringBuilder("Exception:");
                sb.append(this.lastException);
                reportResult(new DownloadState(25, 2, sb.toString()));
            }
            this.mobileRetries++;
        }
    }

    @Override
    public final void onWifiConnected() {
        Logger.log("DownloadTask", "connect wifi and wifi retry times：" + this.wifiRetries.get());
        // Each Wi-Fi callback while not forced requests a resume with isWifi true and counts it,
        // up to 30. The 31st unregisters the monitor. If an attempt is still running, it then
        // feeds code 24 into onDownloadResult, whose default branch posts it.
        if (!this.forced) {
            int retries = this.wifiRetries.get();
            if (retries < 30) {
                Logger.log("DownloadTask", "continue download");
                DownloadManager2.InstanceHolder.instance.resumeTask(this.pkgName, true);
                this.wifiRetries.set(retries + 1);
                return;
            }
            unregisterNetworkListener();
            if (DownloadManager2.InstanceHolder.instance.isStopped(this.pkgName)) {
                StringBuilder sb = new StringBuilder("Exception:");
                sb.append(this.lastException);
                onDownloadResult(new DownloadState(24, 2, sb.toString()));
            }
        }
    }

    public final boolean isWaitOnRetry() {
        return this.waitOnRetry.get();
    }

    public final boolean isWaitingToRetry() {
        return this.waitingToRetry.get();
    }

    public final boolean isPaused() {
        return this.paused2.get();
    }
}
