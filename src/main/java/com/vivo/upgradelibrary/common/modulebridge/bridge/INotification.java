package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

/**
 * The upgrade's download notification as the core and the dialogs see it (NotifyManager in the UI
 * module). updateNotification takes a progress of 0 to 100 or one of the status codes.
 */
public interface INotification {
    /** Where the notification stands. */
    enum NOTIFICATIONSTATE {
        NONE,
        DOWNLOADING,
        DOWNLOAD_FAILED,
        PATCH_FAILED,
        CHECKING,
        CHECK_FAILED,
        INSTALL
    }

    NOTIFICATIONSTATE getNotificationState();

    boolean isNotificationEnabled();

    boolean isNotificationShown();

    boolean areNotificationsEnabled(Context context);

    void clearNotification(Context context);

    void setNotifyDealer(NotifyDealer dealer);

    NotifyDealer getNotifyDealer();

    void updateNotification(int progressOrStatus);

    void setApkSize(long apkSize);
}
