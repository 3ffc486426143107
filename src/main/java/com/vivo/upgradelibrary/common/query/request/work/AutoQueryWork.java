package com.vivo.upgradelibrary.common.query.request.work;

import com.vivo.upgradelibrary.common.query.app.callback.QueryCallback;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * The query the library makes on its own (at launch, or when the app asks without a flag): the
 * server's level decides what happens, and a user query may take over.
 */
public final class AutoQueryWork extends BaseQueryWork {
    public AutoQueryWork(String pkgName, QueryCallback<AppUpdateInfo> callback, boolean isUpdate) {
        super(pkgName, callback, isUpdate);
    }

    @Override
    protected int getQueryFlags() {
        return 0;
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
