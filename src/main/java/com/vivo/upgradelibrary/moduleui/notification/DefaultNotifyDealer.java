/*
 * Builds the Android notifications for an upgrade download: a progress notification, a failure
 * notification, and the NotificationManager with its channel setup. The constructor picks the
 * normal and failure small icons by platform level. createBaseBuilder applies the icon, tap
 * intent, title, timestamp and channel shared by both kinds, and the public builders add progress
 * or failure text on top. getNotificationManager caches its result, and it is the only place
 * applicationName is read, so notifications built before its first call have no title.
 */
package com.vivo.upgradelibrary.moduleui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.VersionUtils;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.upmode.notifymode.BaseNotifyDealer;
import com.vivo.upgradelibrary.vivostyledialog.util.VersionUtil;

public final class DefaultNotifyDealer extends BaseNotifyDealer {
    /**
     * Null until getNotificationManager runs; createBaseBuilder uses it as the content title.
     */
    private String applicationName;
    protected final Context context;
    private final int failedIconResId;
    private final int iconResId;
    /**
     * Created on the first getNotificationManager call and returned unchanged by later calls.
     */
    private NotificationManager notificationManager = null;

    @Override
    public final Notification createNotification(int progress, long apkSize) {
        // Delegates, so the first notification and later progress updates look the same.
        return createUpdateNotification(progress, apkSize);
    }

    @Override
    public final Notification createUpdateNotification(int progress, long apkSize) {
        Notification.Builder builder = createBaseBuilder();
        // The bar has a maximum of 100, so progress is taken as a percentage; for example, 42
        // fills the bar to 42 and sets content info to "42%".
        builder.setProgress(100, progress, false).setContentInfo(progress + "%");
        String factoryName = DeviceUtils.getDeviceType();
        // On tablets the content text is just the percentage. Elsewhere the base class formats
        // text from progress and apkSize, and an empty result leaves the content text unset.
        boolean isTablet = "tablet".equalsIgnoreCase(factoryName);
        if (isTablet) {
            builder.setContentText(String.valueOf(progress + "%"));
        } else {
            String progressStr = getCreateUpdateNotificationProgress(progress, apkSize);
            if (!TextUtils.isEmpty(progressStr)) {
                builder.setContentText(progressStr);
            }
        }
        // New-style notifications also repeat the percentage as sub text.
        if (VersionUtils.isNewNotificationStyle()) {
            builder.setSubText(String.valueOf(progress + "%"));
        }
        return builder.build();
    }

    @Override
    public final Notification createFailedNotification(int failureType) {
        Context context = this.context;
        String failTip = "error";
        if (context != null) {
            int stringResId = -1;
            // Failure types 1 to 5 all share one message. Any other type, or a null context, falls
            // back to the literal "error".
            if (failureType == 1 || failureType == 2 || failureType == 3 || failureType == 4 || failureType == 5) {
                stringResId = R.string.vivo_upgrade_download_notification_download_failed_os11;
            }
            failTip = stringResId > 0 ? context.getString(stringResId) : "error";
        }
        Notification.Builder builder = createBaseBuilder();
        // Overrides the normal icon that createBaseBuilder set with the failure icon.
        builder.setSmallIcon(this.failedIconResId);
        builder.setContentText(failTip);
        return builder.build();
    }

    @Override
    public final NotificationManager getNotificationManager() {
        if (this.notificationManager != null) {
            return this.notificationManager;
        }
        String applicationName = BaseNotifyDealer.getApplicationName(this.context);
        this.applicationName = applicationName;
        Logger.info("DefaultNotifyDealer", "createNotification application name : " + this.applicationName);
        this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
        // On Android 8 and later the group and channel are registered here under the same ids that
        // createBaseBuilder passes to setChannelId, so this method must run before notifications
        // built there are posted.
        if (VersionUtils.isAndroid8OrLater()) {
            NotificationChannelGroup group = new NotificationChannelGroup("vivo_upgrade_channel_group_id", this.context.getString(R.string.vivo_upgrade_notification_channel_category));
            NotificationChannel channel = new NotificationChannel("vivo_upgrade_channel_id", this.context.getString(R.string.vivo_upgrade_notification_channel_name), 2);
            channel.setGroup("vivo_upgrade_channel_group_id");
            this.notificationManager.createNotificationChannelGroup(group);
            this.notificationManager.createNotificationChannel(channel);
        }
        return this.notificationManager;
    }

    private Notification.Builder createBaseBuilder() {
        Notification.Builder builder = new Notification.Builder(this.context);
        // Auto-cancel removes the notification once the user taps it.
        Notification.Builder builder2 = builder.setSmallIcon(this.iconResId).setContentIntent(createContentIntent(this.context)).setAutoCancel(true);
        if (!VersionUtils.hideNotificationTitle()) {
            builder2.setContentTitle(this.applicationName);
        }
        if (VersionUtils.isNewNotificationStyle()) {
            builder2.setShowWhen(true);
        }
        if (VersionUtils.isAndroid8OrLater()) {
            builder2.setChannelId("vivo_upgrade_channel_id");
            // setExtras replaces any extras already on the builder, so this bundle holds only the
            // summary icon entry.
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", R.drawable.vivo_upgrade_stat_sys_download_android8);
            builder2.setExtras(bundle);
        }
        return builder2;
    }

    /**
     * Every notification from this dealer shares this intent, so tapping either the progress or
     * the failure notification opens the same dialog activity.
     */
    private static PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VivoUpgradeActivityDialog.class);
        intent.setFlags(874512384);
        intent.putExtra("intent_start_activity_show_back_flag", true);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 67108864);
        return contentIntent;
    }

    public DefaultNotifyDealer(Context context) {
        Logger.info("DefaultNotifyDealer", "create DefaultNotifyDealer instance.");
        this.context = context;
        // Both icon fields are final, so each branch assigns both before returning. Android 8
        // takes priority over OS 3, and the plain icons are used only when neither applies.
        if (VersionUtils.isAndroid8OrLater()) {
            this.failedIconResId = R.drawable.vivo_upgrade_notify_downloadfailed_white_rom8;
            this.iconResId = R.drawable.vivo_upgrade_download_notification_icon_android8;
            return;
        }
        if (VersionUtil.isOs3OrLater()) {
            this.failedIconResId = R.drawable.vivo_upgrade_downloadfailed_notification_icon_rom3;
            this.iconResId = R.drawable.vivo_upgrade_download_notification_icon_rom3;
            return;
        }
        this.failedIconResId = R.drawable.vivo_upgrade_downloadfailed_notification_icon;
        this.iconResId = R.drawable.vivo_upgrade_download_notification_icon;
    }
}
