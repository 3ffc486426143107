/*
 * Callbacks through which a processor reports the outcome of each kind of register and
 * notification action. Each echoes the request's package, module path and id fields next to its
 * result: the new row's uri for a register or insert, a row count for an unregister, update or
 * delete, and the matched entities for a query. Register results also carry the register type;
 * notification results do not.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;

import java.util.ArrayList;

/**
 * Results of the database actions on a producer's tables: each call carries the id of the
 * processor that ran the action and the reason the action was made for.
 */
public interface DatabaseActionCallBack {
    void onRegisterModuleDone(int actionId, int triggeredReason, int type,
            @NonNull String pkgName, @Nullable String modulePath, Uri resultUri);

    void onUnregisterModuleDone(int actionId, int triggeredReason, int type,
            @NonNull String pkgName, @Nullable String modulePath, int rowDeleted);

    void onUpdateModuleDone(int actionId, int triggeredReason, int type,
            @NonNull String pkgName, @Nullable String modulePath, int rowUpdated);

    void onGetModulesDone(int actionId, int triggeredReason, int type,
            @NonNull String pkgName, @Nullable String modulePath, ArrayList<RegisterTableEntity> entities);

    void onInsertNotificationDone(int actionId, int triggeredReason,
            @NonNull String producerPkgName, @NonNull String modulePath, @NonNull String notificationId, Uri resultUri);

    void onUpdateNotificationDone(int actionId, int triggeredReason,
            @NonNull String producerPkgName, @NonNull String modulePath, @Nullable String notificationId, int rowUpdated);

    void onGetNotificationsDone(int actionId, int triggeredReason,
            @NonNull String producerPkgName, @Nullable String modulePath, @Nullable String notificationId,
            ArrayList<NotificationTableEntity> entities);

    void onDeleteNotificationDone(int actionId, int triggeredReason,
            @NonNull String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, int rowDeleted);

    /**
     * Reports a failed action. The exception and the error are both nullable, so check each.
     */
    void onDatabaseError(int actionId, int triggeredReason, @Nullable Exception exception, @Nullable Error error);

    /**
     * Not tied to an action, so it carries a source in place of an action id and reason.
     */
    void onProducerAvailable(int source, @NonNull String producerPkgName);

    /**
     * Unlike the available case, this also carries an action id and reason.
     */
    void onProducerUnavailable(int source, int actionId, int triggerReason, @NonNull String producerPkgName);
}
