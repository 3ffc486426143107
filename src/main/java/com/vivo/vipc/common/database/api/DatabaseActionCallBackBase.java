/*
 * Default implementation of the database action callback, in which every callback only writes its
 * arguments to the debug log under the fixed tag "DatabaseActionCallBackBase". Each method builds
 * one line that starts with the callback name and follows it with comma-separated name=value
 * pairs. A subclass can override only the events it needs and keep this logging for the rest. The
 * module and notification result callbacks carry @WorkerThread. onDatabaseError and
 * onProducerAvailable do not.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;

import vipc.producer.VipcLog;

import java.util.ArrayList;

/**
 * Non-abstract, so it can be passed as a callback directly or extended through either constructor.
 */
public class DatabaseActionCallBackBase implements DatabaseActionCallBack {

    private static final String TAG = "DatabaseActionCallBackBase";

    private final String mTag;

    public DatabaseActionCallBackBase() {
        mTag = TAG;
    }

    /**
     * Lets a subclass pass its own tag. The stored value stays fixed for the object's lifetime.
     */
    protected DatabaseActionCallBackBase(String callerTag) {
        mTag = callerTag;
    }

    @Override
    @WorkerThread
    public void onRegisterModuleDone(int actionId, int triggeredReason, int type,
            @NonNull String pkgName, @Nullable String modulePath, Uri resultUri) {
        // String concatenation prints a null modulePath or resultUri as "null" instead of
        // throwing. For example, actionId=1, triggeredReason=2, type=0 and pkgName "a.b" produce
        // "onRegisterModuleDone: actionId=1,triggeredReason=2,type=0,pkgName=a.b,...".
        VipcLog.debug(TAG, "onRegisterModuleDone: " + "actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason + "," + "type=" + type
                + "," + "pkgName=" + pkgName + "," + "modulePath=" + modulePath + ","
                + "resultUri=" + resultUri);
    }

    @Override
    @WorkerThread
    public void onUnregisterModuleDone(int actionId, int triggeredReason, int type,
            @NonNull String pkgName, @Nullable String modulePath, int rowDeleted) {
        // rowDeleted is logged exactly as received, so 0 shows a delete that matched no rows.
        VipcLog.debug(TAG, "onUnregisterModuleDone: " + "actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason + "," + "type=" + type
                + "," + "pkgName=" + pkgName + "," + "modulePath=" + modulePath + ","
                + "rowDeleted=" + rowDeleted);
    }

    @Override
    @WorkerThread
    public void onUpdateModuleDone(int actionId, int triggeredReason, int type,
            @NonNull String pkgName, @Nullable String modulePath, int rowUpdated) {
        VipcLog.debug(TAG, "onUpdateModuleDone: " + "actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason + "," + "type=" + type
                + "," + "pkgName=" + pkgName + "," + "modulePath=" + modulePath + ","
                + "rowUpdated=" + rowUpdated);
    }

    @Override
    @WorkerThread
    public void onGetModulesDone(int actionId, int triggeredReason, int type,
            @NonNull String pkgName, @Nullable String modulePath, ArrayList<RegisterTableEntity> entities) {
        // The list is rendered through ArrayList.toString, which calls each entity's toString. A
        // large result therefore produces one long log line, and a null list prints as "null".
        VipcLog.debug(TAG, "onGetModulesDone: " + "actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason + "," + "type=" + type
                + "," + "pkgName=" + pkgName + "," + "modulePath=" + modulePath + ","
                + "entities=" + entities);
    }

    @Override
    @WorkerThread
    public void onInsertNotificationDone(int actionId, int triggeredReason,
            @NonNull String producerPkgName, @NonNull String modulePath, @NonNull String notificationId, Uri resultUri) {
        VipcLog.debug(TAG, "onInsertNotificationDone: " + "actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason
                + "," + "producerPkgName=" + producerPkgName + "," + "modulePath=" + modulePath + ","
                + "notificationId=" + notificationId + ","
                + "resultUri=" + resultUri);
    }

    @Override
    @WorkerThread
    public void onUpdateNotificationDone(int actionId, int triggeredReason,
            @NonNull String producerPkgName, @NonNull String modulePath, @Nullable String notificationId, int rowUpdated) {
        // notificationId is nullable here, unlike in the insert callback, and a null value is
        // logged as "null".
        VipcLog.debug(TAG, "onUpdateNotificationDone: " + "actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason
                + "," + "producerPkgName=" + producerPkgName + "," + "modulePath=" + modulePath + ","
                + "notificationId=" + notificationId + ","
                + "rowUpdated=" + rowUpdated);
    }

    @Override
    @WorkerThread
    public void onGetNotificationsDone(int actionId, int triggeredReason,
            @NonNull String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, ArrayList<NotificationTableEntity> entities) {
        VipcLog.debug(TAG, "onGetNotificationsDone: " + "actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason
                + "," + "producerPkgName=" + producerPkgName + "," + "modulePath=" + modulePath + ","
                + "notificationId=" + notificationId + ","
                + "entities=" + entities);
    }

    @Override
    @WorkerThread
    public void onDeleteNotificationDone(int actionId, int triggeredReason,
            @NonNull String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, int rowDeleted) {
        VipcLog.debug(TAG, "onDeleteNotificationDone: " + "actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason
                + "," + "producerPkgName=" + producerPkgName + "," + "modulePath=" + modulePath + ","
                + "notificationId=" + notificationId + ","
                + "rowDeleted=" + rowDeleted);
    }

    @Override
    public void onDatabaseError(int actionId, int triggeredReason, @Nullable Exception exception,
            @Nullable Error error) {
        VipcLog.debug(TAG, "onDatabaseError: " + "actionId=" + actionId
                + "," + "triggeredReason=" + triggeredReason
                + "," + "exception=" + exception
                + "," + "error=" + error);
    }

    @Override
    public void onProducerAvailable(int source, @NonNull String producerPkgName) {
        // Unlike the other callbacks, this one receives only a source code and a package name,
        // with no action id or reason.
        VipcLog.debug(TAG, "onProducerAvailable: " + "source=" + source + "," + "producerPkgName="
                + producerPkgName);
    }

    @Override
    @WorkerThread
    public void onProducerUnavailable(int source, int actionId, int triggerReason,
            @NonNull String producerPkgName) {
        // The parameter is named triggerReason but is logged under the key "triggeredReason",
        // which keeps this line's keys the same as the other callbacks'.
        VipcLog.debug(TAG, "onProducerUnavailable: " + "source=" + source + "," + "actionId=" + actionId
                + "," + "triggeredReason=" + triggerReason + "," + "producerPkgName=" + producerPkgName);
    }
}
