/*
 * Deletes notification-table rows matching a producer package, module path and optional
 * notification id, then reports the count through onDeleteNotificationDone. The constructor feeds
 * these values and the fuzzy-mode flag into the notification builder delegate. The base class uses
 * that delegate through buildExactlyWhere when no raw override clause is set. Before the action is
 * handed to a processor, after adds the module path to the URI as a query parameter. Instances
 * come from the static create factory.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * The action deletes records of the notification table.
 */
public final class NotificationTableDeleteAction extends DeleteAction<NotificationTableDeleteAction, NotificationEntityBuilderDelegate<NotificationTableDeleteAction>> {
    private static final String TAG = "NotificationTableDeleteAction";

    /**
     * Kept for the done callback and toString; the where clause receives them separately through
     * the builder chain.
     */
    private final String mProducerPkgName;
    private final String mModulePath;
    private final String mNotificationId;

    @Override
    public Integer executeOnCurrentThread(int triggeredReason) {
        // The returned value is not needed because the base also stores it in mExecuteResult, read
        // below.
        super.executeOnCurrentThread(triggeredReason);

        // Fires even after the base sent an error callback, so a failed first run yields both that
        // error and this call with a count of 0.
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onDeleteNotificationDone(mActionId, mTriggeredReason, mProducerPkgName, mModulePath,
                    mNotificationId, mExecuteResult);
        }

        return mExecuteResult;
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableDeleteAction> beginBuildExactlyWhere() {
        // The cast holds because createBuildExactlyWhere below returns this delegate type.
        return (NotificationEntityBuilderDelegate<NotificationTableDeleteAction>) super.beginBuildExactlyWhere();
    }

    @Override
    protected NotificationEntityBuilderDelegate<NotificationTableDeleteAction> createBuildExactlyWhere() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    protected NotificationTableDeleteAction(@NonNull Context context, @NonNull Uri uri, int actionId,
                                            @Nullable DatabaseActionCallBack callBack,
                                            @NonNull String producerPkgName, @Nullable String modulePath,
                                            @Nullable String notificationId, boolean isModulePathFuzzyMode) {
        super(context, uri, actionId, callBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;

        // The clause is built once, here; null module path or notification id is forwarded
        // unchanged, and the fuzzy flag is forwarded but not stored.
        beginBuildExactlyWhere()
                .setProducerPkgName(mProducerPkgName)
                .setModulePath(mModulePath)
                .setNotificationId(mNotificationId)
                .setIsModulePathFuzzyMode(isModulePathFuzzyMode)
                .endBuildExactlyWhere();
    }

    /**
     * Public entry point, since the constructor is protected and the class final.
     */
    public static NotificationTableDeleteAction create(@NonNull Context context, @NonNull Uri uri, int actionId,
                                                       @Nullable DatabaseActionCallBack callBack,
                                                       @NonNull String producerPkgName, @NonNull String modulePath,
                                                       @Nullable String notificationId, boolean isModulePathFuzzyMode) {
        return new NotificationTableDeleteAction(context, uri, actionId, callBack,
                producerPkgName, modulePath, notificationId, isModulePathFuzzyMode);
    }

    @Override
    public ActionProcessor after(ActionProcessor processor) {
        // Uri is immutable, so a new URI carrying arg_module_path replaces mUri before the base
        // after runs.
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_module_path", mModulePath)
                .build();
        return super.after(processor);
    }

    @Override
    public int getType(){
        // Overrides the base 0 with 4002; the register delete uses 4001.
        return 4002;
    }

    @Override
    public String toString() {
        return "NotificationTableDeleteAction{" +
                "mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNotificationId='" + mNotificationId + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
