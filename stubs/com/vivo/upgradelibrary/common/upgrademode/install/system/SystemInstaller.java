// Stand-in for the device's system installer entry the upgrade library calls (the ROM's package
// installer, which can't be had): it hands the package to the platform's installer screen, or,
// when told to show it through the status bar, posts a notification that opens that screen.
package com.vivo.upgradelibrary.common.upgrademode.install.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class SystemInstaller {
    static final String CHANNEL = "upgrade_system_install";
    static final int NOTIFICATION_ID = 0x5e1f;

    private SystemInstaller() {
    }

    /** silentInstallTried: the caller already tried a silent install (the installer may say so). */
    public static void install(Context context, String apkPath, boolean silentInstallTried,
            boolean showByStatusBar) {
        if (context == null || apkPath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE)
                .setData(Uri.fromFile(new File(apkPath)))
                .putExtra("silent_install_tried", silentInstallTried)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!showByStatusBar) {
            context.startActivity(intent);
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL, "install", NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent open = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(new File(apkPath).getName())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
