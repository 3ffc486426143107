package com.vivo.upgradelibrary.common.query.request.work;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.query.app.callback.QueryCallback;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * A query whose dialog shows whatever the server's level (FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL):
 * a level the library would not handle becomes a normal prompt.
 */
public final class IgnoreLevelQueryWork extends BaseQueryWork {
    public IgnoreLevelQueryWork(String pkgName, QueryCallback<AppUpdateInfo> callback, boolean isUpdate) {
        super(pkgName, callback, isUpdate);
    }

    @Override
    protected int getQueryFlags() {
        return UpgrageModleHelper.FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL;
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
