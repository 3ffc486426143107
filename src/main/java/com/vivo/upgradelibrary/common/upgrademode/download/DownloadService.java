package com.vivo.upgradelibrary.common.upgrademode.download;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

/**
 * Keeps the app alive while an update downloads in the background: NotifyManager starts it when
 * the user sends the download to the notification, and it puts the download notification (the
 * same id NotifyManager keeps updating) in the foreground. It stops itself when the notification
 * module has no notification to show.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /** NotifyManager's notification id. */
    private static final int NOTIFICATION_ID = 10000000;
    static final String EXTRA_PROGRESS = "intent_key_progress";
    static final String EXTRA_APK_SIZE = "intent_key_apk_size";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int progress = intent == null ? 0 : intent.getIntExtra(EXTRA_PROGRESS, 0);
        long apkSize = intent == null ? 0L : intent.getLongExtra(EXTRA_APK_SIZE, 0L);
        Notification notification = null;
        INotification notify = UiModuleBridge.getInstance().getNotification();
        NotifyDealer dealer = notify == null ? null : notify.getNotifyDealer();
        if (dealer != null && dealer.getNotificationManager() != null) {
            notification = dealer.createNotification(progress, apkSize);
        }
        if (notification == null) {
            Logger.warn(TAG, "no notification to show, stop");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Logger.info(TAG, "foreground download " + progress + "%");
        startForeground(NOTIFICATION_ID, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
