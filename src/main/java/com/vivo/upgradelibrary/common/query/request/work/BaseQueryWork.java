package com.vivo.upgradelibrary.common.query.request.work;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.QueryFlags;
import com.vivo.upgradelibrary.common.modulebridge.ModuleStateManager;
import com.vivo.upgradelibrary.common.net.RequestContext;
import com.vivo.upgradelibrary.common.query.QueryThread;
import com.vivo.upgradelibrary.common.query.app.AppRequestManager;
import com.vivo.upgradelibrary.common.query.app.AppUpdateRequest;
import com.vivo.upgradelibrary.common.query.app.AppUpdateResult;
import com.vivo.upgradelibrary.common.query.app.callback.QueryCallback;
import com.vivo.upgradelibrary.common.upgrademode.DownloadController;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * One update query on its own thread: asks the server about the package, fixes the level the
 * answer is handled with (network, user switch, region), remembers the answer, starts the upgrade
 * when the query was an update (not just a question), and hands the answer to the listener.
 */
public abstract class BaseQueryWork extends QueryThread<AppUpdateInfo> {
    private static final String TAG = "QueryWork";
    /** Posted to the listener (QueryResultDispatcher passes on results flagged 2). */
    static final int DISPATCH_TO_LISTENER = 2;
    static final int RESULT_OK = 0;
    static final int RESULT_FAILED = 3;

    protected final boolean isUpdate;

    protected BaseQueryWork(String pkgName, QueryCallback<AppUpdateInfo> callback, boolean isUpdate) {
        super(pkgName, callback);
        this.isUpdate = isUpdate;
    }

    /** The flags this kind of query adds to the configure's. */
    protected abstract int getQueryFlags();

    @Override
    protected void prepare() {
        if (taskCallback != null) {
            taskCallback.switchQuery(this);
        }
    }

    @Override
    protected void execute() {
        int flags = QueryFlags.getFlag() | getQueryFlags();
        RequestContext.flags.set(flags);
        AppUpdateResult request = new AppUpdateResult();
        request.setPkgName(name);
        AppUpdateInfo info = (AppUpdateInfo) new AppUpdateRequest().execute(request);
        if (!isRunning() || ModuleStateManager.isFlagSet()) {
            Logger.info(TAG, "query " + name + " stopped");
            return;
        }
        if (info == null) {
            Logger.warn(TAG, "query " + name + " got no answer");
            if (taskCallback != null) {
                taskCallback.onQueryChainFail();
            }
            postResult(RESULT_FAILED, request, DISPATCH_TO_LISTENER);
            return;
        }
        info.modeFlag = flags;
        info.userMode = getQueryFlags() != 0;
        if (info.originalLevel == -1) {
            info.originalLevel = info.level;
        }
        if (info.stat == 210) {
            CommonUtils.adjustUpdateLevel(info);
        }
        AppRequestManager.getInstance().setLastUpdateInfo(info);
        Logger.info(TAG, "query " + name + " stat " + info.stat + " level " + info.level);
        if (isUpdate && info.stat == 210 && info.level != -1) {
            DownloadController.init();
            DownloadController.startDownload(info, getExitCallback(), null, true);
        }
        postResult(RESULT_OK, info, DISPATCH_TO_LISTENER);
    }
}
