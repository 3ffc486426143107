/*
 * Inserts one notification row for a producer's module into the notification table. The
 * constructor fills the row once through the notification builder delegate. after() adds the
 * module path and insert flag to the uri before the action joins a processor.
 * executeOnCurrentThread runs the shared insert, then reports the outcome through
 * onInsertNotificationDone with the new row's uri or null.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * The action inserts a record into the notification table.
 */
public final class NotificationTableInsertAction extends InsertAction<NotificationTableInsertAction,
        NotificationEntityBuilderDelegate<NotificationTableInsertAction>> {
    private static final String TAG = "NotificationTableInsertAction";

    /**
     * These are kept only for the callback and toString. The flag never enters the row; it travels
     * on the uri.
     */
    private final String mProducerPkgName;
    private final String mModulePath;
    private final String mNotificationId;
    private final int mFlag;

    protected NotificationTableInsertAction(@NonNull Context context, @NonNull Uri uri, int triggeredReason,
                                            @Nullable DatabaseActionCallBack callBack,
                                            @NonNull String producerPkgName, @NonNull String modulePath,
                                            @NonNull String notificationId, @Nullable String nuwaJsonContent,
                                            @Nullable String deepLink, int priority, long expiredTime, int flag) {
        super(context, uri, triggeredReason, callBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;
        mFlag = flag;

        // The row is built here, so the values sent are those known at construction. The updated
        // time is when the action was created, not when it runs.
        beginBuildEntity()
                .setProducerPkgName(producerPkgName)
                .setModulePath(modulePath)
                .setNotificationId(notificationId)
                .setNuwaJsonContent(nuwaJsonContent)
                .setDeepLink(deepLink)
                .setPriority(priority)
                .setExpiredTime(expiredTime)
                .setUpdatedTime(System.currentTimeMillis())
                .endBuildEntity();
    }

    public static NotificationTableInsertAction create(@NonNull Context context, @NonNull Uri uri, int triggeredReason,
                                                       @Nullable DatabaseActionCallBack callBack,
                                                       @NonNull String producerPkgName, @NonNull String modulePath,
                                                       @NonNull String notificationId, @Nullable String nuwaJsonContent,
                                                       @Nullable String deepLink, int priority, long expiredTime, int flag) {
        return new NotificationTableInsertAction(context, uri, triggeredReason, callBack, producerPkgName,
                modulePath, notificationId, nuwaJsonContent, deepLink, priority, expiredTime, flag);
    }

    @Override
    protected NotificationEntityBuilderDelegate<NotificationTableInsertAction> createBuildEntity() {
        // This is called once, on the first beginBuildEntity, because DatabaseAction caches the
        // delegate.
        return new NotificationEntityBuilderDelegate<>(this);
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableInsertAction> beginBuildEntity() {
        // This override only narrows the return type, so the notification delegate's setters can
        // be chained.
        return super.beginBuildEntity();
    }

    /**
     * The module path and the insert mode go to the provider as query parameters.
     */
    @Override
    public ActionProcessor after(ActionProcessor processor) {
        // The parameters are added to mUri before super.after, so the insert and the logs use the
        // extended uri. For example, flag 1 gives "...?arg_module_path=<path>&arg_insert_flag=1".
        // Each call to after() appends them again.
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_module_path", mModulePath)
                .appendQueryParameter("arg_insert_flag", String.valueOf(mFlag))
                .build();
        return super.after(processor);
    }

    @Override
    public int getType() {
        // 1002 selects an insert processor in DatabaseAction.createProcessor. If a processor of
        // another type is passed, it is widened to a mixed one.
        return 1002;
    }

    @Override
    public Uri executeOnCurrentThread(int dbVersion) {
        super.executeOnCurrentThread(dbVersion);
        // The callback runs whatever happened in the insert. On a first run, a missing provider,
        // an empty row or a failed call all show here as a null uri, after any
        // onProducerUnavailable or onDatabaseError call.
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onInsertNotificationDone(mActionId, mTriggeredReason, mProducerPkgName,
                    mModulePath, mNotificationId, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    public String toString() {
        return "NotificationTableInsertAction{" +
                "mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNotificationId='" + mNotificationId + '\'' +
                ", mFlag=" + mFlag +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
