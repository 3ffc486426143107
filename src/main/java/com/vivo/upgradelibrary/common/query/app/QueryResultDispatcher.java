/*
 * Forwards a query result to the listener given at construction, but only when the flags passed
 * with the result include flag 2; the result code is not used.
 */
package com.vivo.upgradelibrary.common.query.app;

import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.modulebridge.FlagUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class QueryResultDispatcher {
    /**
     * listener
     */
    private OnUpgradeQueryListener listener;

    /**
     * statusHolder
     */
    private status.StatusHolder statusHolder;

    /**
     * QueryResultDispatcher
     *
     * @param onUpgradeQueryListener onUpgradeQueryListener
     */
    public QueryResultDispatcher(OnUpgradeQueryListener onUpgradeQueryListener) {
        // The listener may be null, in which case dispatchResult does nothing.
        this.listener = onUpgradeQueryListener;
    }

    /**
     * dispatchResult
     *
     * @param resultCode    结果码
     * @param appUpdateInfo appUpdateInfo
     * @param flags         标志位
     */
    public final void dispatchResult(int resultCode, AppUpdateInfo appUpdateInfo, int flags) {
        // Without flag 2 the result is dropped silently.
        if (this.listener != null && FlagUtils.hasFlag(flags, 2)) {
            this.listener.onUpgradeQueryResult(appUpdateInfo);
        }
    }
}
