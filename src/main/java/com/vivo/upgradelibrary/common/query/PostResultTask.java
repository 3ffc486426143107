/*
 * Holds one query's result code, update info and flags so that a later run() passes them to
 * QueryResultDispatcher.dispatchResult in a single call.
 */
package com.vivo.upgradelibrary.common.query;

import com.vivo.upgradelibrary.common.query.app.QueryResultDispatcher;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Delivers a query result to its dispatcher on the main thread.
 */
final class PostResultTask implements Runnable {
    final QueryThread<?> query;
    final AppUpdateInfo updateInfo;
    final QueryResultDispatcher dispatcher;
    /**
     * BaseQueryWork posts 0 for an answer and 3 when the query got none.
     */
    final int resultCode;
    final int flags;

    PostResultTask(QueryThread<?> query, AppUpdateInfo updateInfo, QueryResultDispatcher dispatcher,
            int resultCode, int flags) {
        this.query = query;
        this.updateInfo = updateInfo;
        this.dispatcher = dispatcher;
        this.resultCode = resultCode;
        this.flags = flags;
    }

    @Override
    public void run() {
        this.dispatcher.dispatchResult(this.resultCode, this.updateInfo, this.flags);
    }
}
