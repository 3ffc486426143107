/*
 * Builds and runs an update of one notification row through a content provider. The constructor
 * puts the creation time into the value builder as the updated time and fills the where builder
 * with producer package, module path and notification id; callers add further values through
 * beginBuildEntity(). after() appends the module path to the uri. At execution the base update
 * runs and the callback then receives the identifying values with the row count. An _id query
 * parameter on the uri, when present and non-empty, replaces the built where condition.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * Description: 对应NotificationTableContract，更新消息
 */
public final class NotificationTableUpdateAction extends UpdateAction<NotificationTableUpdateAction,
        NotificationEntityBuilderDelegate<NotificationTableUpdateAction>> {
    private static final String TAG = "NotificationTableUpdate" + "Action";

    /**
     * These three values are kept for toString and the completion callback; the rows to update are
     * chosen by the where builder filled in the constructor, not by these fields.
     */
    private final String mProducerPkgName;
    private final String mModulePath;
    private final String mNotificationId;

    /**
     * Each call makes a new notification builder tied to this action, used for the column values
     * to write.
     */
    @Override
    protected NotificationEntityBuilderDelegate<NotificationTableUpdateAction> createBuildEntity() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    /**
     * Same builder type as for values, here used to collect the equality conditions of the default
     * where clause.
     */
    @Override
    protected NotificationEntityBuilderDelegate<NotificationTableUpdateAction> createBuildExactlyWhere() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    /**
     * @param context                 上下文
     * @param uri                     uri
     * @param triggeredReason         更新notification的原因
     * @param databaseActionCallBack  DatabaseAction执行事件回调
     * @param producerPackageValue    notification:producer_pkg_name
     * @param modulePathArgValue      notification:module_path
     * @param notificationColumnValue 需要更新的notification id
     */
    protected NotificationTableUpdateAction(@NonNull Context context, @NonNull Uri uri, int triggeredReason,
                                            @Nullable DatabaseActionCallBack databaseActionCallBack,
                                            @NonNull String producerPackageValue, @NonNull String modulePathArgValue,
                                            @NonNull String notificationColumnValue) {
        super(context, uri, triggeredReason, databaseActionCallBack);
        mProducerPkgName = producerPackageValue;
        mModulePath = modulePathArgValue;
        mNotificationId = notificationColumnValue;

        ((NotificationEntityBuilderDelegate<NotificationTableUpdateAction>) beginInternalBuildEntity())
                .setUpdatedTime(System.currentTimeMillis()).endBuildEntity();
        // All three conditions are set together, so the default condition matches a row only when
        // producer package, module path and notification id all agree.
        beginBuildExactlyWhere()
                .setProducerPkgName(producerPackageValue)
                .setModulePath(modulePathArgValue)
                .setNotificationId(notificationColumnValue)
                .endBuildExactlyWhere();
    }

    /**
     * Public entry point; it only forwards to the protected constructor, which does the builder
     * setup.
     */
    public static NotificationTableUpdateAction create(@NonNull Context context, @NonNull Uri uri, int triggeredReason,
                                                       @Nullable DatabaseActionCallBack databaseActionCallBack,
                                                       @NonNull String producerPackageValue,
                                                       @NonNull String modulePathArgValue,
                                                       @NonNull String notificationColumnValue) {
        return new NotificationTableUpdateAction(context, uri, triggeredReason, databaseActionCallBack,
                producerPackageValue, modulePathArgValue, notificationColumnValue);
    }

    @Override
    public ActionProcessor after(ActionProcessor actionProcessor) {
        // 放到notification需要的provider中，更新notification，需要module_path
        mUri = mUri.buildUpon().appendQueryParameter("arg_module_path", mModulePath).build();
        return super.after(actionProcessor);
    }

    @Override
    protected String buildExactlyWhere() {
        // uri带有_id参数时按_id更新，否则使用beginBuildExactlyWhere()设置的条件
        String idArg = mUri.getQueryParameter("_id");
        if (!TextUtils.isEmpty(idArg)) {
            // Example: a uri with _id=42 gives "_id = 42"; an empty or absent _id falls through to
            // the builder condition.
            return "_id" + " = " + toIdLiteral(idArg);
        }
        return super.buildExactlyWhere();
    }

    private static String toIdLiteral(String idArg) {
        try {
            // Numeric ids are trimmed and reprinted, so " 17 " becomes 17. Non-numeric text, or a
            // number outside the long range, throws and is instead quoted as an SQL string literal
            // from the untrimmed input, so "abc" gives 'abc'.
            return String.valueOf(Long.parseLong(idArg.trim()));
        } catch (NumberFormatException e) {
            return DatabaseUtils.sqlEscapeString(idArg);
        }
    }

    @Override
    public int getType() {
        // Type code for this action; the register update returns 2001 and the base class 0.
        return 2002;
    }

    @Override
    public String toString() {
        return "NotificationTableUpdateAction{" +
                "mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNotificationId='" + mNotificationId + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }

    @Override
    public Integer executeOnCurrentThread(int providerVersion) {
        // The callback runs after every execution, including failed ones, so it then gets whatever
        // mExecuteResult held before, which is 0 on a fresh action.
        super.executeOnCurrentThread(providerVersion);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onUpdateNotificationDone(mActionId, mTriggeredReason,
                    mProducerPkgName, mModulePath, mNotificationId, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableUpdateAction> beginBuildEntity() {
        return super.beginBuildEntity();
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableUpdateAction> beginBuildExactlyWhere() {
        return super.beginBuildExactlyWhere();
    }
}
