package com.vivo.upgradelibrary.upmode.notifymode;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * Builds the upgrade's download notifications; an app may give its own through
 * UpgrageModleHelper.setNotifyDealer.
 */
public abstract class NotifyDealer {
    /** The progress steps (in percent) smaller than this are not posted. */
    private static final int DEFAULT_PROGRESS_GAP = 5;

    /** The first notification of a download. */
    public abstract Notification createNotification(int progress, long apkSize);

    /** A progress update. */
    public abstract Notification createUpdateNotification(int progress, long apkSize);

    /** A failure: 1 network, 2 disk, 3 check, 4 patch, 5 download. */
    public abstract Notification createFailedNotification(int failureType);

    public abstract NotificationManager getNotificationManager();

    public int getNotifyProgressGap() {
        return DEFAULT_PROGRESS_GAP;
    }
}
