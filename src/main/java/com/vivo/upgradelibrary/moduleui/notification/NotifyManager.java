/*
 * Keeps a single upgrade notification with id 10000000 in step with download and check events.
 * updateNotification takes either a percentage from 0 to 100 or an event code, and posts it as a
 * Message to NotifyHandler on the main looper. The handler changes the enabled flag and the
 * NOTIFICATIONSTATE, and posts, replaces or cancels the notification through the NotifyDealer.
 * Progress posts are thinned by the dealer's progress gap and, on OS 3, refreshed at least once a
 * minute. Progress is shown only after event 1000 has set enabled; the other events clear it.
 */
package com.vivo.upgradelibrary.moduleui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityLifecycleBridge;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadService;
import com.vivo.upgradelibrary.common.upgrademode.DownloadController;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;
import com.vivo.upgradelibrary.vivostyledialog.util.VersionUtil;

public final class NotifyManager implements INotification {
    /**
     * Set by setApkSize; passed to the dealer for progress text and to DownloadService on enable.
     */
    private long apkSize;
    /**
     * Gates showDownloadNotification. Only event 1000 sets it true; every other event and
     * clearNotification set it false.
     */
    private boolean enabled;
    private final Handler handler;
    /**
     * Last percentage actually posted; it is the baseline for the gap check in updateNotification
     * and is reset to 0 on disable, failure, cancel and check events.
     */
    private int notifiedProgress;
    private NotificationManager notificationManager;
    /**
     * True after any successful post. Setting it false also resets state to NONE.
     */
    private boolean notificationShown;
    private NotifyDealer notifyDealer;
    /**
     * Latest percentage received, even when its post was skipped; used by event 1000 and by the
     * one-minute refresh.
     */
    private int progress;
    private INotification.NOTIFICATIONSTATE state;
    /**
     * elapsedRealtime of the last progress post or service start, which the one-minute rule on OS
     * 3 measures from.
     */
    private long downloadStartTime = 0;

    private void cancelNotification() {
        // DownloadController is reset even when no manager exists yet; the cancel and the shown
        // flag change only happen with a manager.
        DownloadController.init();
        DownloadController.resetNotification();
        NotificationManager notificationManager = this.notificationManager;
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(10000000);
        setNotificationShown(false);
    }

    @Override
    public final INotification.NOTIFICATIONSTATE getNotificationState() {
        return this.state;
    }

    @Override
    public final boolean isNotificationEnabled() {
        return this.enabled;
    }

    private void showFailedNotification(int failedType) {
        // Clearing the baseline first means the next progress after a failure is never skipped by
        // the gap check.
        this.notifiedProgress = 0;
        NotificationManager notificationManager = this.notificationManager;
        if (notificationManager == null) {
            return;
        }
        ActivityLifecycleBridge windowBridge = UiModuleBridge.getInstance().getLifecycleBridge();
        // In the foreground the notification is removed rather than replaced by a failure message;
        // the failure is shown only when the app is in the background or no lifecycle bridge
        // exists.
        if (windowBridge != null && !windowBridge.isInBackground()) {
            cancelNotification();
            return;
        }
        NotifyDealer notifyDealer = this.notifyDealer;
        Notification failedNotification = notifyDealer.createFailedNotification(failedType);
        postNotification(this.notificationManager, failedNotification);
        Logger.info("NotifyManager", "failed tip: " + failedType);
    }

    @Override
    public final void clearNotification(Context context) {
        if (context == null) {
            return;
        }
        DownloadController.init();
        DownloadController.resetNotification();
        // Drops queued progress messages (what 0), including the delayed OS 3 refresh, so nothing
        // re-posts after clearing. The manager is fetched from the given context, so cancelling
        // works even before this.notificationManager is set.
        this.handler.removeMessages(0);
        this.enabled = false;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(10000000);
        }
        setNotificationShown(false);
    }

    @Override
    public final boolean areNotificationsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Gets the manager from the dealer on demand, which on Android 8 and later also creates
        // the channel; if no manager is available, the method reports false.
        if (this.notificationManager == null) {
            NotificationManager notificationManager = this.notifyDealer.getNotificationManager();
            this.notificationManager = notificationManager;
            if (notificationManager == null) {
                return false;
            }
        }
        boolean areNotificationsEnabled = this.notificationManager.areNotificationsEnabled();
        Logger.debug("NotifyManager", "areNotificationsEnabled is " + areNotificationsEnabled);
        return areNotificationsEnabled;
    }

    @Override
    public final boolean isNotificationShown() {
        return this.notificationShown;
    }

    private void showDownloadNotification(int progress) {
        // While disabled, nothing is posted and the baseline and timer stay as they were.
        if (!this.enabled) {
            return;
        }
        NotifyDealer notifyDealer = this.notifyDealer;
        Notification notification = notifyDealer.createUpdateNotification(progress, this.apkSize);
        postNotification(this.notificationManager, notification);
        this.notifiedProgress = progress;
        // Restarts the one-minute window checked in updateNotification on OS 3.
        this.downloadStartTime = SystemClock.elapsedRealtime();
        setNotificationState(INotification.NOTIFICATIONSTATE.DOWNLOADING);
    }

    @Override
    public final void setNotifyDealer(NotifyDealer dealer) {
        // Null is ignored, so the dealer is never null; the constructor installs the default one.
        if (dealer != null) {
            this.notifyDealer = dealer;
        }
    }

    @Override
    public final NotifyDealer getNotifyDealer() {
        return this.notifyDealer;
    }

    @Override
    public final void updateNotification(int progress) {
        Message message;
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        // Event codes are queued in call order, except 2000, which jumps ahead of pending progress
        // messages. Values that are neither listed codes nor 0 to 100 are dropped.
        if (progress != -1000) {
            if (progress == 1000) {
                handler.obtainMessage(progress).sendToTarget();
            } else if (progress != 1500) {
                switch (progress) {
                    case 2000:
                        message = handler.obtainMessage(2000);
                        this.handler.sendMessageAtFrontOfQueue(message);
                        break;
                    case 2100:
                    case 2200:
                    case 3000:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        handler.obtainMessage(progress).sendToTarget();
                        break;
                }
            } else {
                handler.obtainMessage(progress).sendToTarget();
            }
        } else {
            handler.obtainMessage(progress).sendToTarget();
        }
        // Event codes end here; only percentages go on to the progress path.
        if (progress < 0 || progress > 100) {
            return;
        }
        this.progress = progress;
        // Skip small progress steps unless a minute has passed since the last update on ROM 3.
        if (this.notificationShown && progress < this.notifiedProgress + this.notifyDealer.getNotifyProgressGap()) {
            if (VersionUtil.isOs3OrLater()) {
                long current = SystemClock.elapsedRealtime();
                if (current - this.downloadStartTime < 60000) {
                    return;
                }
            } else {
                return;
            }
        }
        // arg1 carries the percentage to the what-0 branch of the handler.
        this.handler.obtainMessage(0, progress, 0).sendToTarget();
    }

    @Override
    public final void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    private void postNotification(NotificationManager notificationManager, Notification notification) {
        // With a null manager or notification, nothing is posted and the shown flag is left as it
        // was.
        if (notificationManager == null || notification == null) {
            return;
        }
        setNotificationShown(true);
        notificationManager.notify(10000000, notification);
    }

    private void setNotificationShown(boolean show) {
        Logger.info("NotifyManager", "setNotificationState: " + show);
        this.notificationShown = show;
        // Hiding also resets state to NONE; showing leaves state for the caller to set.
        if (!show) {
            setNotificationState(INotification.NOTIFICATIONSTATE.NONE);
        }
    }

    private void setNotificationState(INotification.NOTIFICATIONSTATE state) {
        Logger.info("NotifyManager", "setNotificationDetailState: " + state);
        // A null state is logged but leaves the current state unchanged.
        if (state != null) {
            this.state = state;
        }
    }

    public NotifyManager(Context context) {
        this.state = INotification.NOTIFICATIONSTATE.NONE;
        this.notifiedProgress = 0;
        this.progress = 0;
        this.notificationShown = false;
        this.enabled = false;
        this.notificationManager = null;
        if (context == null) {
            Logger.info("NotifyManager", "context is null");
        }
        // Bound to the main looper, so every handleMessage runs on the main thread, whichever
        // thread called updateNotification.
        this.handler = new NotifyHandler(Looper.getMainLooper());
        // A null context is only logged; construction still goes on.
        this.notifyDealer = new DefaultNotifyDealer(context);
    }

    final class NotifyHandler extends Handler {
        public NotifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            int progress;
            switch (msg.what) {
                case -1000:
                    NotifyManager.this.enabled = false;
                    NotifyManager.this.notifiedProgress = 0;
                    NotifyManager.this.cancelNotification();
                    break;
                // Failure events map to dealer failure types: -1 to 1, -2 to 2 and -4 to 5 with
                // DOWNLOAD_FAILED, and -3 to 4 with PATCH_FAILED. Event 2100 maps to 3 further
                // down.
                case -4:
                    NotifyManager.this.enabled = false;
                    NotifyManager.this.setNotificationState(INotification.NOTIFICATIONSTATE.DOWNLOAD_FAILED);
                    NotifyManager.this.showFailedNotification(5);
                    break;
                case -3:
                    NotifyManager.this.enabled = false;
                    NotifyManager.this.setNotificationState(INotification.NOTIFICATIONSTATE.PATCH_FAILED);
                    NotifyManager.this.showFailedNotification(4);
                    break;
                case -2:
                    NotifyManager.this.enabled = false;
                    NotifyManager.this.setNotificationState(INotification.NOTIFICATIONSTATE.DOWNLOAD_FAILED);
                    NotifyManager.this.showFailedNotification(2);
                    break;
                case -1:
                    NotifyManager.this.enabled = false;
                    NotifyManager.this.setNotificationState(INotification.NOTIFICATIONSTATE.DOWNLOAD_FAILED);
                    NotifyManager.this.showFailedNotification(1);
                    break;
                case 0:
                    Logger.info("NotifyManager", "handleUpdateNotification " + msg.arg1);
                    progress = msg.arg1;
                    if (progress >= 0 && progress <= 100) {
                        long apkSize = NotifyManager.this.apkSize;
                        // The first progress after the manager is obtained is posted straight
                        // away, whether or not enabled is set. showDownloadNotification below may
                        // then post the same progress again.
                        if (NotifyManager.this.notificationManager == null) {
                            NotifyManager.this.notificationManager = NotifyManager.this.notifyDealer.getNotificationManager();
                            if (NotifyManager.this.notificationManager == null) {
                                Logger.error("NotifyManager", "mNotificationManager is null please return a NotificationManager!!!");
                            } else {
                                NotifyManager.this.postNotification(NotifyManager.this.notificationManager, NotifyManager.this.notifyDealer.createNotification(progress, apkSize));
                                NotifyManager.this.notifiedProgress = progress;
                            }
                        }
                        if (NotifyManager.this.notificationManager == null) {
                            Logger.error("NotifyManager", "mNotificationManager is null please return a NotificationManager!!!");
                        } else {
                            NotifyManager.this.showDownloadNotification(progress);
                        }
                    }
                    // Replaces any queued progress message with one delayed by 60 s carrying the
                    // latest progress. Each delivery re-arms it, so the notification refreshes
                    // every minute while shown.
                    if (VersionUtil.isOs3OrLater() && NotifyManager.this.isNotificationShown()) {
                        Logger.info("NotifyManager", "send delay update notification message.");
                        this.removeMessages(0);
                        sendMessageDelayed(obtainMessage(0, NotifyManager.this.progress, 0), 60000L);
                        break;
                    }
                    break;
                case 1000:
                    Logger.info("NotifyManager", "NOTIFY_ENABLED ");
                    NotifyManager.this.enabled = true;
                    Logger.info("NotifyManager", "handleEnableNotification");
                    Context context = ModuleBridge.getInstance().getContext();
                    // When notifications are off or the network is down, the notification is
                    // posted directly at the current progress. Otherwise DownloadService is
                    // started in the foreground with the progress and size, re-checking the
                    // network with a freshly fetched context.
                    if (!NotifyManager.this.areNotificationsEnabled(context) || !NetworkUtils2.isNetworkConnected(context)) {
                        NotifyManager.this.showDownloadNotification(NotifyManager.this.progress);
                    } else {
                        DownloadController.init();
                        progress = NotifyManager.this.progress;
                        long apkSize2 = NotifyManager.this.apkSize;
                        Context context2 = ModuleBridge.getInstance().getContext();
                        if (context2 != null && NetworkUtils2.isNetworkConnected(context2)) {
                            Intent intent = new Intent(context2, DownloadService.class);
                            intent.putExtra("intent_key_progress", progress);
                            intent.putExtra("intent_key_apk_size", apkSize2);
                            try {
                                context2.startForegroundService(intent);
                            } catch (Exception e) {
                                Logger.error("UpgradeManager", "start download service error!" + e.getMessage());
                            }
                        }
                        NotifyManager.this.notifiedProgress = NotifyManager.this.progress;
                        NotifyManager.this.downloadStartTime = SystemClock.elapsedRealtime();
                    }
                    // Both branches leave the state at DOWNLOADING.
                    NotifyManager.this.setNotificationState(INotification.NOTIFICATIONSTATE.DOWNLOADING);
                    break;
                case 1500:
                    NotifyManager.this.enabled = false;
                    Logger.info("NotifyManager", "handleDownloadCanceled");
                    NotifyManager.this.cancelNotification();
                    NotifyManager.this.notifiedProgress = 0;
                    break;
                // Disables updates and resets the baseline but leaves any displayed notification
                // in place.
                case 2000:
                    NotifyManager.this.enabled = false;
                    NotifyManager.this.setNotificationState(INotification.NOTIFICATIONSTATE.CHECKING);
                    NotifyManager.this.notifiedProgress = 0;
                    break;
                case 2100:
                    NotifyManager.this.enabled = false;
                    NotifyManager.this.setNotificationState(INotification.NOTIFICATIONSTATE.CHECK_FAILED);
                    NotifyManager.this.showFailedNotification(3);
                    break;
                // Marks the state INSTALL without touching the displayed notification.
                case 2200:
                    NotifyManager.this.enabled = false;
                    NotifyManager.this.setNotificationState(INotification.NOTIFICATIONSTATE.INSTALL);
                    break;
                case 3000:
                    NotifyManager.this.enabled = false;
                    // The state returns to NONE through cancelNotification only when a manager
                    // exists.
                    NotifyManager.this.cancelNotification();
                    break;
            }
            // Only event messages are logged; progress messages logged their value above.
            if (msg.what != 0) {
                StringBuilder sb = new StringBuilder(" handleMessage: ");
                int what = msg.what;
                StringBuilder append = sb.append(what == -1000 ? "NOTIFY_DISABLED" : what == 1000 ? "NOTIFY_ENABLED" : what == 1500 ? "NOTIFY_CANCELED" : what == 2000 ? "NOTIFY_OVER" : what == 2100 ? "NOTIFY_CHECK_FAILED" : what == 2200 ? "NOTIFY_CHECK_SUCCESS" : what == 3000 ? "NOTIFY_INSTALL" : what == -2 ? "NOTIFY_DISK_FAILED" : what == -1 ? "NOTIFY_NET_FAILED" : what == 0 ? "NOTIFY_UPDATE" : null).append(" Notification Enabled: ");
                Logger.info("NotifyManager", append.append(NotifyManager.this.enabled).toString());
            }
        }
    }
}
