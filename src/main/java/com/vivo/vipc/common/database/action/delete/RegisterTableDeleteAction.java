/*
 * Deletes register-table rows matching a type, the package name BuildInfo gives for the context,
 * and an optional module path. The count is then reported through onUnregisterModuleDone. The
 * constructor passes these values and the fuzzy-mode flag to the register builder delegate for the
 * exact-match clause. When queued via after, the type and package name are added to the URI as
 * query parameters, but the module path is not.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

/**
 * The action deletes records of the register table.
 */
public final class RegisterTableDeleteAction extends DeleteAction<RegisterTableDeleteAction, RegisterEntityBuilderDelegate<RegisterTableDeleteAction>> {
    private static final String TAG = "RegisterTableDeleteAction";

    private final int mType;
    /**
     * Read from BuildInfo rather than passed in, so a caller cannot pick another package to
     * delete.
     */
    private final String mPkgName;
    private final String mModulePath;

    @Override
    public Integer executeOnCurrentThread(int triggeredReason) {
        super.executeOnCurrentThread(triggeredReason);

        if (mDatabaseActionCallBack != null) {
            // Runs whether or not the delete succeeded; on a first run that skipped or failed it
            // reports 0.
            mDatabaseActionCallBack.onUnregisterModuleDone(mActionId, mTriggeredReason, mType, mPkgName, mModulePath,
                    mExecuteResult);
        }

        return mExecuteResult;
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableDeleteAction> beginBuildExactlyWhere() {
        // The cast holds because createBuildExactlyWhere below returns this delegate type.
        return (RegisterEntityBuilderDelegate<RegisterTableDeleteAction>) super.beginBuildExactlyWhere();
    }

    @Override
    protected RegisterEntityBuilderDelegate<RegisterTableDeleteAction> createBuildExactlyWhere() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    protected RegisterTableDeleteAction(@NonNull Context context, @NonNull Uri uri, int actionId,
                                        @Nullable DatabaseActionCallBack callBack,
                                        int type, @Nullable String modulePath, boolean isModulePathFuzzyMode) {
        super(context, uri, actionId, callBack);
        mType = type;
        // Uses mContext set by the super constructor, so it must come after that call.
        mPkgName = BuildInfo.getPackageName(mContext);
        mModulePath = modulePath;

        // Built once at construction; a null module path is forwarded unchanged to the delegate.
        beginBuildExactlyWhere()
                .setType(mType)
                .setPkgName(mPkgName)
                .setModulePath(mModulePath)
                .setIsModulePathFuzzyMode(isModulePathFuzzyMode)
                .endBuildExactlyWhere();
    }

    /**
     * Public entry point, since the constructor is protected and the class final.
     */
    public static RegisterTableDeleteAction create(@NonNull Context context, @NonNull Uri uri, int actionId,
                                                   @Nullable DatabaseActionCallBack callBack,
                                                   int type, @Nullable String modulePath, boolean isModulePathFuzzyMode) {
        return new RegisterTableDeleteAction(context, uri, actionId, callBack,
                type, modulePath, isModulePathFuzzyMode);
    }

    @Override
    public ActionProcessor after(ActionProcessor processor) {
        // The type goes in as its decimal string, e.g. type 2 gives arg_source_type=2, alongside
        // arg_pkg_name.
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_source_type", String.valueOf(mType))
                .appendQueryParameter("arg_pkg_name", mPkgName)
                .build();
        return super.after(processor);
    }

    @Override
    public int getType(){
        // Overrides the base 0 with 4001.
        return 4001;
    }

    @Override
    public String toString() {
        return "RegisterTableDeleteAction{" +
                "mType=" + mType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
