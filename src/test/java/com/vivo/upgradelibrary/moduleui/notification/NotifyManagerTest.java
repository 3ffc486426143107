/*
 * Drives NotifyManager with the app reported as being in the background. Progress first starts
 * DownloadService and posts notification 10000000 showing the percentage and a downloaded/size
 * text. A later -1 replaces that notification with the failure text. The bridge, the progress
 * manager and the lifecycle monitor are registered before NotifyManager is constructed.
 */
package com.vivo.upgradelibrary.moduleui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadService;
import com.vivo.upgradelibrary.moduleui.progress.ProgressManager;
import com.vivo.upgradelibrary.normal.lifecycle.AppLifecycleMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The update download in the notification: sent to the background, the download starts the
 * foreground download service and shows its progress as "downloaded/size"; a network failure
 * turns it into the failure notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyManagerTest {

    @Test
    public void backgroundDownloadShowsProgressThenTheFailure() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleBridge.getInstance().prepare(app);
        UiModuleBridge.getInstance().setProgressBridge(new ProgressManager());
        AppLifecycleMonitor lifecycle = new AppLifecycleMonitor();
        // The lambda answers true to every background check.
        lifecycle.setBackgroundState(() -> true); // the app reports it is in the background
        UiModuleBridge.getInstance().registerLifecycle(lifecycle);
        NotifyManager notify = new NotifyManager(app);
        notify.setApkSize(50_000_000L); // sizes in decimal units from Android 8 on

        notify.updateNotification(1000); // sent to the background
        // A progress of 40 is sent after the background update, and the looper is idled once for
        // both.
        notify.updateNotification(40);
        ShadowLooper.idleMainLooper();

        // The first service started is the download service.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress and the failure notifications share id 10000000, so the failure replaces
        // the progress entry.
        Notification progress = shadowOf(manager).getNotification(10000000);
        assertNotNull(progress);
        assertEquals(40, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        // 40% of 50,000,000 bytes is 20,000,000, shown as 20M, and the 50,000,000 total is shown
        // as 50M.
        assertEquals("20M/50M", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After the progress update, the manager's own state reads DOWNLOADING.
        assertEquals(INotification.NOTIFICATIONSTATE.DOWNLOADING, notify.getNotificationState());

        notify.updateNotification(-1); // network failure
        ShadowLooper.idleMainLooper();

        Notification failed = shadowOf(manager).getNotification(10000000);
        // The same id now carries the failure text instead of the progress text.
        assertEquals("Update download failed", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After the failure, the state moves to DOWNLOAD_FAILED.
        assertEquals(INotification.NOTIFICATIONSTATE.DOWNLOAD_FAILED, notify.getNotificationState());
    }
}
