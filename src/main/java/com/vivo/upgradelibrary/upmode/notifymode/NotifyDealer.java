package com.vivo.upgradelibrary.upmode.notifymode;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * Builds the download notifications that NotifyManager posts; an app may give its own
 * (UpgrageModleHelper.setNotifyDealer), DefaultNotifyDealer is the library's.
 */
public interface NotifyDealer {
    /** The first notification of a download. */
    Notification createNotification(int progress, long apkSize);

    /** A progress update. */
    Notification createUpdateNotification(int progress, long apkSize);

    /** A failed download, check or patch. */
    Notification createFailedNotification(int failureType);

    NotificationManager getNotificationManager();

    /** The smallest progress step, in percent, worth a new notification. */
    int getNotifyProgressGap();
}
