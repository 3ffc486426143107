/*
 * Base for a query that runs once on its own thread and reports one result to the main thread.
 * Callers set the dispatcher and exit callback, then call startQuery, which runs prepare on the
 * calling thread before starting the thread. run moves those two objects into thread-locals for
 * the worker, marks the query running, calls the subclass's execute, and then notifies
 * taskCallback and clears running. postResult, called from the worker during execute, posts at
 * most one result through the main-looper handler. It clears running before posting and refuses
 * once running is false, and cancel uses the same flag to drop a pending result.
 */
package com.vivo.upgradelibrary.common.query;

import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.net.RequestContext;
import com.vivo.upgradelibrary.common.query.app.QueryResultDispatcher;
import com.vivo.upgradelibrary.common.query.app.callback.QueryCallback;
import com.vivo.upgradelibrary.common.query.app.callback.QueryListener;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.modulebridge.FlagUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class QueryThread<T> extends Thread {
    /**
     * name
     */
    protected String name;
    /**
     * listeners
     */
    protected List<QueryListener<T>> listeners;
    /**
     * resultDispatcher
     */
    private QueryResultDispatcher resultDispatcher;
    /**
     * exitCallback
     */
    private OnExitApplicationCallback exitCallback;

    /**
     * addListener
     *
     * @param queryListener queryListener
     */
    protected final void addListener(QueryListener<T> queryListener) {
        listeners.add(queryListener);
    }

    /**
     * setResultDispatcher
     *
     * @param queryResultDispatcher queryResultDispatcher
     */
    public final void setResultDispatcher(QueryResultDispatcher queryResultDispatcher) {
        this.resultDispatcher = queryResultDispatcher;
    }

    /**
     * setExitCallback
     *
     * @param exitApplicationCallback exitApplicationCallback
     */
    public final void setExitCallback(OnExitApplicationCallback exitApplicationCallback) {
        this.exitCallback = exitApplicationCallback;
    }

    /**
     * queryUpdate
     *
     * @param appUpdateInfo appUpdateInfo
     */
    public final void queryUpdate(AppUpdateInfo appUpdateInfo) {
        // Posts the given info with result code -1 and flags 2.
        postResult(-1, appUpdateInfo, 2);
    }

    /**
     * postResult
     *
     * @param resultCode 结果码
     * @param updateInfo 更新信息
     * @param flags      标志位
     */
    public final void postResult(int resultCode, AppUpdateInfo updateInfo, int flags) {
        // A result carrying flags 4 is dropped unless flag 4 is also set in the request flags,
        // which run resets to FlagUtils.defaultFlags().
        if (!FlagUtils.hasFlag(RequestContext.flags.get(), 4) && flags == 4)
            return;
        // The dispatcher comes from the thread-local set in run, so only the worker thread finds
        // one here; any other thread gets null and the result is dropped.
        QueryResultDispatcher queryResultDispatcher = threadDispatcher.get();

        if (!running || mainHandler == null || queryResultDispatcher == null) {
            return;
        }
        // Cleared before posting, so a second postResult, or one after cancel, returns at the
        // check above.
        running = false;
        this.mainHandler.post(new PostResultTask(this, updateInfo, queryResultDispatcher, resultCode, flags));
    }

    /**
     * QueryCallback<T>
     */
    protected QueryCallback<T> taskCallback;
    /**
     * threadDispatcher
     */
    private ThreadLocal<QueryResultDispatcher> threadDispatcher;
    /**
     * threadExitCallback
     */
    private ThreadLocal<OnExitApplicationCallback> threadExitCallback;
    /**
     * mainHandler
     */
    private Handler mainHandler;
    /**
     * running
     */
    protected volatile boolean running;
    /**
     * threadId
     */
    private long threadId;

    /**
     * QueryThread
     *
     * @param taskName taskName
     * @param callback callback
     */
    protected QueryThread(String taskName, QueryCallback<T> callback) {
        this.listeners = new ArrayList<QueryListener<T>>();
        this.threadDispatcher = new ThreadLocal<QueryResultDispatcher>();
        this.threadExitCallback = new ThreadLocal<OnExitApplicationCallback>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.running = false;
        // Stays -1 until run records the worker's id.
        this.threadId = -1;
        this.name = taskName;
        this.taskCallback = callback;
    }

    /**
     * prepare
     */
    protected abstract void prepare();

    /**
     * isBusy
     *
     * @return boolean
     */
    public abstract boolean isBusy();

    /**
     * startQuery
     */
    public final void startQuery() {
        // prepare runs on the caller's thread before start, so anything it sets is visible to run;
        // calling start a second time throws IllegalThreadStateException.
        prepare();
        start();
    }

    /**
     * getThreadId
     *
     * @return long
     */
    public final long getThreadId() {
        return this.threadId;
    }

    /**
     * isRunning
     *
     * @return boolean
     */
    public final boolean isRunning() {
        return running;
    }

    /**
     * cancel
     */
    public final void cancel() {
        this.running = false;
    }

    /**
     * getExitCallback
     *
     * @return OnExitApplicationCallback
     */
    public final OnExitApplicationCallback getExitCallback() {
        return this.threadExitCallback.get();
    }

    /**
     * execute
     */
    protected abstract void execute();

    @Override
    public void run() {
        this.threadId = Thread.currentThread().getId();
        RequestContext.flags.set(FlagUtils.defaultFlags());
        this.threadDispatcher.set(this.resultDispatcher);
        this.threadExitCallback.set(this.exitCallback);
        // The fields are cleared once copied, leaving the worker's thread-locals as the only
        // holders this object keeps.
        this.resultDispatcher = null;
        this.exitCallback = null;
        this.running = true;
        this.execute();
        // Runs on the worker even if execute posted nothing, and running is cleared only
        // afterwards; if execute throws, neither this nor the reset below runs.
        QueryCallback<T> callback = this.taskCallback;
        if (callback != null) {
            callback.onQueryEnd();
        }
        this.running = false;

    }
}
