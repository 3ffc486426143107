package com.vivo.vipc.consumer.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;

import java.util.ArrayList;

/**
 * A consumer's observer: the database results, and the notifications ConsumerManager dispatches
 * when a producer's rows are inserted, updated or removed.
 */
public interface ConsumerCallback extends DatabaseActionCallBack {
    void onNewNotification(int actionId, @NonNull String producerPkgName, @NonNull String modulePath,
            @Nullable String notificationId, @NonNull ArrayList<NotificationTableEntity> entities);

    void onNotificationRemoved(int actionId, @NonNull String producerPkgName, @NonNull String modulePath, long id);

    void onNotificationUpdated(int actionId, @NonNull String producerPkgName, @NonNull String modulePath,
            @Nullable String notificationId, @NonNull ArrayList<NotificationTableEntity> entities);
}
