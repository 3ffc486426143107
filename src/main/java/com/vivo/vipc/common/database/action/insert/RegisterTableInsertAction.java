/*
 * Registers a package's module by inserting a row into the register table. The constructor fills
 * the row once through the register builder delegate. after() adds the source type and package
 * name to the uri. executeOnCurrentThread runs the shared insert, then reports through
 * onRegisterModuleDone with the new row's uri or null.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * The action registers a module into the register table.
 */
public final class RegisterTableInsertAction extends InsertAction<RegisterTableInsertAction,
        RegisterEntityBuilderDelegate<RegisterTableInsertAction>> {
    private static final String TAG = "RegisterTableInsertAction";

    private final int mType;
    private final String mPkgName;
    private final String mModulePath;

    /**
     * The module path may be null. It is passed as is to the builder and to the callback.
     */
    protected RegisterTableInsertAction(@NonNull Context context, @NonNull Uri uri, int triggeredReason,
                                        @Nullable DatabaseActionCallBack callBack, int type,
                                        @NonNull String pkgName, @Nullable String modulePath,
                                        int wakeUpFlag, int registerType) {
        super(context, uri, triggeredReason, callBack);
        mType = type;
        mPkgName = pkgName;
        mModulePath = modulePath;

        // No timestamp is set here, unlike the notification insert. Type and package name go both
        // into the row and, through after(), onto the uri.
        beginBuildEntity()
                .setType(type)
                .setPkgName(pkgName)
                .setModulePath(modulePath)
                .setWakeUpFlag(wakeUpFlag)
                .setRegisterType(registerType)
                .endBuildEntity();
    }

    public static RegisterTableInsertAction create(@NonNull Context context, @NonNull Uri uri, int triggeredReason,
                                                   @Nullable DatabaseActionCallBack callBack, int type,
                                                   @NonNull String pkgName, @Nullable String modulePath,
                                                   int wakeUpFlag, int registerType) {
        return new RegisterTableInsertAction(context, uri, triggeredReason, callBack, type, pkgName,
                modulePath, wakeUpFlag, registerType);
    }

    @Override
    protected RegisterEntityBuilderDelegate<RegisterTableInsertAction> createBuildEntity() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableInsertAction> beginBuildEntity() {
        return super.beginBuildEntity();
    }

    @Override
    public ActionProcessor after(ActionProcessor processor) {
        // For example, type 2 and package p give "...?arg_source_type=2&arg_pkg_name=p". The
        // parameters are set before super.after, so the insert uses this uri, and each call to
        // after() appends them again.
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_source_type", String.valueOf(mType))
                .appendQueryParameter("arg_pkg_name", mPkgName)
                .build();
        return super.after(processor);
    }

    @Override
    public int getType() {
        // 1001 selects an insert processor in DatabaseAction.createProcessor.
        return 1001;
    }

    @Override
    public Uri executeOnCurrentThread(int dbVersion) {
        super.executeOnCurrentThread(dbVersion);
        // The callback runs whatever happened in the insert. On a first run, a missing provider or
        // a failed call shows here as a null uri.
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onRegisterModuleDone(mActionId, mTriggeredReason, mType, mPkgName,
                    mModulePath, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    public String toString() {
        return "RegisterTableInsertAction{" +
                "mType=" + mType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
