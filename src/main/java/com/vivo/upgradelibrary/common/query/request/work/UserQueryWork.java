package com.vivo.upgradelibrary.common.query.request.work;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.query.app.callback.QueryCallback;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * The query the user asked for ("check for updates", FLAG_CHECK_BY_USER): the server is told it
 * is manual, the answer is a normal prompt whatever the network, and while it runs no other query
 * starts (it is busy).
 */
public final class UserQueryWork extends BaseQueryWork {
    public UserQueryWork(String pkgName, QueryCallback<AppUpdateInfo> callback, boolean isUpdate) {
        super(pkgName, callback, isUpdate);
    }

    @Override
    protected int getQueryFlags() {
        return UpgrageModleHelper.FLAG_CHECK_BY_USER;
    }

    @Override
    public boolean isBusy() {
        return true;
    }
}
