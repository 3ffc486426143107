/*
 * Runs the normal-mode upgrade flow on top of BaseUpgrade. It decides whether a reminder may run
 * again, and it handles download success, failure, cancel and progress callbacks by forwarding
 * them to UpgradeDialogHelper's static state methods and to the optional upgradeNotifier.
 * checkCanContinueUpgrade reads and writes shared-preference keys for an ignore-by-days window and
 * a last-used time, so its answer depends on earlier calls. Download failures compare the current
 * error code with the previous one so a message appears only on a repeat, while success and cancel
 * clear both codes. switchDownloadToBack sets a flag that canInstallOptimal later requires.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.text.format.DateUtils;

import com.vivo.upgradelibrary.common.log.LogUtil;
import com.vivo.upgradelibrary.common.prefs.SharedPreferenceManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.FlagUtils;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeStatus;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

public abstract class BaseNormalUpgrade extends BaseUpgrade {
    public static final String TAG = "BaseNormalUpgrade";
    /**
     * Set only by switchDownloadToBack and never cleared in this class; canInstallOptimal returns
     * false while it is false.
     */
    private boolean backgroundDownload;
    /**
     * -1 means not yet loaded from preferences; checkCanContinueUpgrade loads it once and then
     * keeps using the cached value.
     */
    private long lastUsedTime = -1;
    /**
     * May be null; each callback checks it before notifying, and onDownloadFailed does nothing at
     * all when it is null.
     */
    public UpgradeDialogHelper upgradeNotifier;
    /**
     * Last value from onProgressUpdate, reused when switching to background or preparing the
     * download.
     */
    protected float progress;
    /**
     * Code of the failure being handled, -1 when there is none.
     */
    private int currentErrorCode = -1;
    /**
     * Code of the previous failure, compared with the current one so the repeat message appears
     * only when the same code fails twice in a row.
     */
    private int lastErrorCode = -1;

    /**
     * Called from onDownloadFailed for code 21; subclasses decide how the download restarts.
     */
    protected abstract void retry();

    public BaseNormalUpgrade(BaseUpgrade.BaseUpgradeBuilder upgradeConfig) {
        super(upgradeConfig);
        LogUtil.log(TAG, "BaseNormalUpgrade constructor");
    }

    @Override
    public boolean checkCanContinueUpgrade() {
        LogUtil.log(TAG, "checkCanContinueUpgrade");
        if (this.appUpdateInfo == null) {
            LogUtil.log(TAG, "appupdate info is null");
            return false;
        } else if (FlagUtils.hasFlag(Integer.valueOf(this.appUpdateInfo.modeFlag), 67108864) || FlagUtils.hasFlag(Integer.valueOf(this.appUpdateInfo.modeFlag), 8)) {
            return true;
        } else {
            // A positive stored count opens an ignore window of that many days; -1 or 0 falls
            // through to the daily check below.
            long ignoreDays = SharedPreferenceManager.getManager().getInt("vivo_upgrade_pref_normal_mode_ignore_by_days",
                    -1);
            if (ignoreDays > 0) {
                LogUtil.log(TAG, "isgnore days:" + ignoreDays);
                long startTime = SharedPreferenceManager.getManager().getLong(
                        "vivo_upgrade_pref_normal_mode_ignore_start_time");
                // With no start time stored yet, now is recorded as the window start and this run
                // is allowed.
                if (startTime <= 0) {
                    SharedPreferenceManager.getManager().putLong(
                            "vivo_upgrade_pref_normal_mode_ignore_start_time",
                            System.currentTimeMillis());
                    return true;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Example: ignoreDays 3 gives 259,200,000 ms; once more than that has passed, the
                // window and last-used keys are reset and the run is allowed, otherwise it returns
                // false.
                if (currentTimeMillis - startTime > ignoreDays * 24 * 3600 * 1000) {
                    LogUtil.log(TAG,
                            "currentTime:" + currentTimeMillis + " startTime:" + startTime);
                    SharedPreferenceManager.getManager().putInt(
                            "vivo_upgrade_pref_normal_mode_ignore_by_days", -1);
                    SharedPreferenceManager.getManager().putLong(
                            "vivo_upgrade_pref_normal_mode_ignore_start_time", -1L);
                    SharedPreferenceManager.getManager()
                            .putLong("vivo_upgrade_pref_normal_mode_lastest_used_time", -1L);
                    SharedPreferenceManager.getManager().putLong(
                            "vivo_upgrade_pref_normal_mode_lastest_used_time",
                            System.currentTimeMillis());
                    return true;
                }
                return false;
            }
            // Loaded only on the first call of this instance; the preference writes below do not
            // refresh the field.
            if (this.lastUsedTime == -1) {
                this.lastUsedTime = SharedPreferenceManager.getManager()
                        .getLong("vivo_upgrade_pref_normal_mode_lastest_used_time");
            }
            // Taken from the cached value before the preference is rewritten, so the result
            // reflects the previous use, not this one.
            boolean isToday = DateUtils.isToday(this.lastUsedTime);
            long lastUsed = this.lastUsedTime;
            // Stores now as the last-used time unless the cached time is already today, so the
            // preference moves at most once per day.
            if (lastUsed == -1 || !DateUtils.isToday(lastUsed)) {
                SharedPreferenceManager.getManager().putLong("vivo_upgrade_pref_normal_mode_lastest_used_time",
                        System.currentTimeMillis());
            }
            LogUtil.log(TAG, "hasRemindToady :" + isToday);
            // A non-positive cached time means no earlier record and the check passes; otherwise
            // it passes only if the last use was on an earlier day.
            if (this.lastUsedTime <= 0) {
                return true;
            }
            return !isToday;
        }
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        LogUtil.log(TAG, "onDownloadSuccess: file path is ".concat(String.valueOf(filePath)));
        // Clears the error history so a later failure is not treated as a repeat.
        resetErrorCodes();
        if (this.upgradeNotifier != null) {
            UpgradeDialogHelper.clearState();
        }
        // Stops before notifying or installing when the upgrade is stopped; the notification state
        // was already cleared above.
        if (UpgradeStatus.isStopped()) {
            LogUtil.log(TAG, "noraml upgrade has stop!");
            return;
        }
        if (this.upgradeNotifier != null) {
            UpgradeDialogHelper.notifyState(2200);
        }
        // Installs only when PathManager accepts the file; otherwise it returns silently after the
        // state notification.
        if (!PathManager.getInstance().isValidFile(filePath)) {
            return;
        }
        installAfterDownload(filePath);
    }

    @Override
    public void onDownloadFailed(DownloadState downloadState) {
        if (downloadState == null) {
            LogUtil.log(TAG, "download state is null");
            return;
        }
        // Without a notifier no code is recorded, so lastErrorCode also stays unchanged.
        if (this.upgradeNotifier == null) {
            return;
        }
        this.currentErrorCode = downloadState.getCode();
        LogUtil.log(TAG, "onDownloadFailed:" + downloadState.getMessage() + " code:" + this.currentErrorCode);
        // Codes 1, 2 and 3 go to the notifier's file, network and install error handlers, each
        // after posting its own state value.
        switch (downloadState.getCode()) {
            case 1:
                UpgradeDialogHelper.notifyState(-4);
                this.upgradeNotifier.onFileError();
                // The extra message shows only on a repeat: code 1 after code 1 shows it, but code
                // 1 after code 2 does not.
                if (this.currentErrorCode == this.lastErrorCode) {
                    UpgradeDialogHelper notifier = this.upgradeNotifier;
                    notifier.showMessage(notifier.getMessageId(59), 59);
                }
                break;
            case 2:
                UpgradeDialogHelper.notifyState(-1);
                this.upgradeNotifier.onNetError();
                if (this.currentErrorCode == this.lastErrorCode) {
                    UpgradeDialogHelper notifier = this.upgradeNotifier;
                    notifier.showMessage(notifier.getMessageId(63), 1);
                    break;
                }
                break;
            case 3:
                UpgradeDialogHelper.notifyState(-2);
                this.upgradeNotifier.onInstallError();
                break;
            // Code 21 hands off to the subclass retry with no notifier update.
            case 21:
                retry();
                break;
            case 23:
                LogUtil.log(TAG, "onDownloadSuccess, but " + downloadState.getMessage());
                UpgradeDialogHelper.notifyState(2100);
                this.upgradeNotifier.onSuccessError();
                break;
            // Code 24 changes no UI state but is still stored as lastErrorCode below.
            case 24:
                break;
            // Any other code clears the notification state and is only logged.
            default:
                UpgradeDialogHelper.clearState();
                LogUtil.log(TAG, "downloadFailed" + downloadState.toString());
                break;
        }
        // Saved after the switch so the next failure can detect a repeat.
        this.lastErrorCode = this.currentErrorCode;
    }

    @Override
    public void onDownloadCancel() {
        LogUtil.log(TAG, "onDownloadCanceled");
        if (this.upgradeNotifier != null) {
            UpgradeDialogHelper.clearState();
        }
        resetErrorCodes();
    }

    private void resetErrorCodes() {
        this.currentErrorCode = -1;
        this.lastErrorCode = -1;
    }

    @Override
    public void switchDownloadToBack() {
        // Acts only while the status is 50; otherwise the background flag stays unchanged.
        if (UpgradeStatus.getStatus() != 50) {
            LogUtil.log(TAG, "switchDownloadToBack： not donwloading , return !");
            return;
        }
        // Marks the download as backgrounded, which canInstallOptimal requires.
        this.backgroundDownload = true;
        if (this.upgradeNotifier != null) {
            this.upgradeNotifier.showProgress(this.progress, false);
            UpgradeDialogHelper.notifyState(1000);
            UpgradeDialogHelper.updateProgress(this.progress);
        }
    }

    @Override
    public void onProgressUpdate(float value, boolean notifyState) {
        // Stored even without a notifier, so a later background switch or prepareDownload shows
        // the latest value.
        this.progress = value;
        if (this.upgradeNotifier == null) {
            return;
        }
        // Notification progress is updated only when a notification bridge exists and reports
        // notifications enabled; the state is posted only if the caller asks and no notification
        // is shown yet.
        if (UiModuleBridge.getInstance().getNotification() != null
                ? UiModuleBridge.getInstance().getNotification().isNotificationEnabled()
                : false) {
            if (notifyState && !UiModuleBridge.getInstance().getNotification().isNotificationShown()) {
                UpgradeDialogHelper.notifyState(1000);
            }
            UpgradeDialogHelper.updateProgress(this.progress);
        }
        // The dialog progress is updated only for an active dialog bridge that is in the
        // foreground.
        if (UiModuleBridge.getInstance().getDialogBridge() != null
                && UiModuleBridge.getInstance().getDialogBridge().isActive()
                && UiModuleBridge.getInstance().getDialogBridge().isForeground()) {
            UpgradeDialogHelper.updateDownloadProgress(this.progress);
        }
    }

    @Override
    public void prepareUpgrade(boolean forced) {
        LogUtil.log(TAG, "prepareUpgrade");
        if (this.upgradeNotifier != null) {
            this.upgradeNotifier.startUpgrade();
        }
    }

    @Override
    public void prepareDownload() {
        LogUtil.log(TAG, "prepareDownload");
        if (this.upgradeNotifier != null) {
            // Passes true here, while switchDownloadToBack passes false for the same stored
            // progress.
            this.upgradeNotifier.showProgress(this.progress, true);
            this.upgradeNotifier.startDownload();
        }
    }

    @Override
    public void installAfterDownload(String filePath) {
        super.installAfterDownload(filePath);
    }

    @Override
    public void installWhenFileExist(String filePath) {
        super.installWhenFileExist(filePath);
    }

    @Override
    public void dealDownloadFileExist(String filePath) {
        super.dealDownloadFileExist(filePath);
        LogUtil.log(TAG, "dealDownloadFileExist");
        // Unless flag 67108864 is set, an existing file for an ignored version is not installed.
        if (!FlagUtils.hasFlag(Integer.valueOf(this.appUpdateInfo.modeFlag), 67108864)
                && NetworkUtils2.IgnoreVersionChecker.isIgnored(this.appUpdateInfo)) {
            LogUtil.log(TAG, "file exist but upgrade is stop because Ignore Version");
            return;
        }
        installWhenFileExist(filePath);
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        super.dealNoneNetWorkBeforeDownload();
        LogUtil.log(TAG, "handle none network");
        // Shows message id 63 with type 1, the same call onDownloadFailed makes on a repeated
        // code-2 failure.
        UpgradeDialogHelper notifier = this.upgradeNotifier;
        if (notifier != null) {
            notifier.showMessage(
                    notifier.getMessageId(63),
                    1);
        }
    }

    /**
     * True only when all four checks pass in order: a background download, install-optimal set in
     * the update info, silent-install permission, and a registered install-optimal interface; the
     * first failing check is logged and returns false.
     */
    public final boolean canInstallOptimal() {
        if (!this.backgroundDownload) {
            LogUtil.log(TAG, "check need install optimal, it's foreground download");
            return false;
        } else if (!appUpdateInfo.isInstallOptimal) {
            LogUtil.log(TAG, "check need install optimal, not set install optimal");
            return false;
        } else if (!NetworkUtils2.hasSilentPermission(this.context)) {
            LogUtil.log(TAG,
                    "check need install optimal, not have install silent permission");
            return false;
        } else if (UiModuleBridge.getInstance().getInstallOptimal() == null) {
            LogUtil.log(TAG,
                    "check need install optimal, install optimal interface is null");
            return false;
        } else {
            LogUtil.log(TAG, "try install optimal after back download");
            return true;
        }
    }

    @Override
    public int getUpgradeLevel() {
        // Normal mode reports level 1.
        return 1;
    }
}
