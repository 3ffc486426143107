package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

/**
 * The download notification as the library drives it (NotifyManager is the one set).
 */
public interface INotification {

    /** What the notification currently shows. */
    enum NOTIFICATIONSTATE {
        NONE, CHECKING, CHECK_FAILED, DOWNLOADING, DOWNLOAD_FAILED, PATCH_FAILED, INSTALL
    }

    NOTIFICATIONSTATE getNotificationState();

    boolean isNotificationEnabled();

    void clearNotification(Context context);

    boolean areNotificationsEnabled(Context context);

    boolean isNotificationShown();

    void setNotifyDealer(NotifyDealer dealer);

    NotifyDealer getNotifyDealer();

    void updateNotification(int progress);

    void setApkSize(long apkSize);
}
