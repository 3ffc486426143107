/*
 * Builds and runs an update of a module registration row belonging to the calling app's own
 * package. The constructor reads that package name and fills the where builder with type, package
 * and module path. Unlike the notification update, no column value is preset, so callers add what
 * to write through beginBuildEntity(). after() appends source type and package name to the uri.
 * After execution the callback receives those identifying values together with the updated row
 * count.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

/**
 * Description: 对应RegisterTableContract更新Register
 */
public final class RegisterTableUpdateAction extends UpdateAction<RegisterTableUpdateAction,
        RegisterEntityBuilderDelegate<RegisterTableUpdateAction>> {
    private static final String TAG = "RegisterTableUpdate" + "Action";

    /**
     * Held for the uri parameters, toString and the completion callback; row selection itself
     * comes from the where builder.
     */
    private final int mType;
    private final String mPkgName;
    private final String mModulePath;

    @Override
    protected RegisterEntityBuilderDelegate<RegisterTableUpdateAction> createBuildEntity() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    protected RegisterEntityBuilderDelegate<RegisterTableUpdateAction> createBuildExactlyWhere() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    /**
     * @param context               上下文
     * @param uri                   uri
     * @param triggeredReason       更新module的原因
     * @param databaseActionCallBack   DatabaseAction执行事件回调
     * @param typeValue             module的type
     * @param modulePathArgValue    module的module_path
     */
    protected RegisterTableUpdateAction(@NonNull Context context, @NonNull Uri uri, int triggeredReason,
                                        @Nullable DatabaseActionCallBack databaseActionCallBack, int typeValue,
                                        @NonNull String modulePathArgValue) {
        super(context, uri, triggeredReason, databaseActionCallBack);
        mType = typeValue;

        // The package always comes from the running app's context rather than a parameter, so the
        // default condition only selects rows registered under this app's package.
        mPkgName = BuildInfo.getPackageName(mContext);
        mModulePath = modulePathArgValue;

        // The where builder is filled after mPkgName is assigned, so package name, type and module
        // path all appear in the default condition.
        beginBuildExactlyWhere()
                .setType(typeValue)
                .setPkgName(mPkgName)
                .setModulePath(modulePathArgValue)
                .endBuildExactlyWhere();
    }

    public static RegisterTableUpdateAction create(@NonNull Context context, @NonNull Uri uri, int triggeredReason,
                                                   @Nullable DatabaseActionCallBack databaseActionCallBack,
                                                   int typeValue, @NonNull String modulePathArgValue) {
        return new RegisterTableUpdateAction(context, uri, triggeredReason, databaseActionCallBack, typeValue,
                modulePathArgValue);
    }

    @Override
    public ActionProcessor after(ActionProcessor actionProcessor) {
        // 放到register需要的provider中，更新register，需要type和pkg_name
        mUri = mUri.buildUpon().appendQueryParameter("arg_source_type", String.valueOf(mType))
                .appendQueryParameter("arg_pkg_name", mPkgName).build();
        return super.after(actionProcessor);
    }

    @Override
    public int getType() {
        // Type code for this action; the notification update returns 2002.
        return 2001;
    }

    @Override
    public String toString() {
        return "RegisterTableUpdateAction{" +
                "mType=" + mType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }

    @Override
    public Integer executeOnCurrentThread(int providerVersion) {
        // The callback is invoked even when the base update failed or was skipped, with the row
        // count left unchanged, which is 0 on a fresh action.
        super.executeOnCurrentThread(providerVersion);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onUpdateModuleDone(mActionId, mTriggeredReason, mType, mPkgName,
                    mModulePath, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableUpdateAction> beginBuildEntity() {
        return super.beginBuildEntity();
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableUpdateAction> beginBuildExactlyWhere() {
        return super.beginBuildExactlyWhere();
    }
}
