/*
 * Singleton that tracks the current app update query thread and gates new ones. startQueryProgress
 * checks that the module has started, that a package name is given and that no other query is
 * active. If a check fails it reports result 1 or 5 through the new thread; otherwise it starts
 * it. Through the QueryCallback methods, switchQuery makes a thread current and cancels the
 * previous one, switchQuery and onQueryChainFail release the in-progress flag, and onQueryEnd
 * forgets the current thread.
 */
package com.vivo.upgradelibrary.common.query.app;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.query.QueryThread;
import com.vivo.upgradelibrary.common.query.app.callback.QueryCallback;
import com.vivo.upgradelibrary.common.modulebridge.ModuleStateManager;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppRequestManager implements QueryCallback<AppUpdateInfo> {
    private Map<String, AppUpdateInfo> queryCache;
    private QueryThread currentQuery;
    private AppUpdateInfo lastUpdateInfo;
    /**
     * Set when startQueryProgress admits a query; cleared by switchQuery, onQueryChainFail or a
     * rejection at the busy-thread check.
     */
    private AtomicBoolean queryInProgress;

    private AppRequestManager() {
        this.queryCache = new ConcurrentHashMap<String, AppUpdateInfo>();
        this.queryInProgress = new AtomicBoolean(false);
    }

    /**
     * 采用单例模式
     *
     * @return AppRequestManager
     */
    public static AppRequestManager getInstance(){
        return AppRequestManager.InstanceHolder.instance;
    }

    @Override
    public final void switchQuery(QueryThread query) {
        QueryThread queryThread = this.currentQuery;
        if (queryThread != null) {
            Logger.info("AppRequestManager", "current task cancel " + queryThread.getThreadId());
            queryThread.cancel();
        }
        this.currentQuery = query;
        // Only a true value is reset, freeing the flag for the next startQueryProgress.
        this.queryInProgress.compareAndSet(true, false);
        Logger.info("AppRequestManager", "new Query start " + query.getThreadId());
    }

    public final void setLastUpdateInfo(AppUpdateInfo appUpdateInfo) {
        this.lastUpdateInfo = appUpdateInfo;
    }

    /**
     * 开始查询 pkgName : packageName , queryThread : 封装查询请求消息的线程处理方法
     *
     * @param pkgName     packageName
     * @param queryThread 封装查询请求消息的线程处理方法
     */
    public final void startQueryProgress(String pkgName, QueryThread queryThread) {
        if (!ModuleStateManager.getInstance().isStarted()) {
            Logger.warn("AppRequestManager", "doQueryProgress , not query before init");
            return;
        }
        QueryThread queryThread1 = this.currentQuery;
        if (TextUtils.isEmpty(pkgName)) {
            queryThread.postResult(1, null, 4);
            return;
        }
        // The compareAndSet both tests and claims the flag; if it was already set, the new query
        // still proceeds when its isBusy is true, and otherwise it is rejected with result 5.
        if (!this.queryInProgress.compareAndSet(false, true) && !queryThread.isBusy()) {
            Logger.warn("AppRequestManager", "doQueryProgress , had query checking , abort");
            queryThread.postResult(5, null, 4);
            return;
        }
        // Even after passing the check above, a new query is rejected while the current thread is
        // busy and running, and the in-progress flag is released.
        if (queryThread1 != null && queryThread1.isBusy() && queryThread1.isRunning()) {
            Logger.warn("AppRequestManager", "user query was execute ， new quest abort");
            queryThread.postResult(5, null, 4);
            this.queryInProgress.compareAndSet(true, false);
            return;
        }
        ModuleStateManager.getInstance().setFlag(false);
        queryThread.startQuery();
    }

    @Override
    public final void onQueryChainFail() {
        this.queryInProgress.compareAndSet(true, false);
        Logger.info("AppRequestManager", "onQueryChainFail " + Thread.currentThread().getId());
    }

    @Override
    public final void onQueryEnd() {
        Logger.info("AppRequestManager", "onQueryEnd " + Thread.currentThread().getId());
        // When this manager is a thread's taskCallback, this runs on that worker after execute,
        // clearing currentQuery from the worker thread.
        currentQuery = null;
    }

    /**
     * 判断当前查询是否正在进行
     *
     * @return 是否在查询
     */
    public final boolean isQuerying() {
        QueryThread queryThread = this.currentQuery;
        return queryThread != null && queryThread.isRunning();
    }

    public final AppUpdateInfo getLastUpdateInfo() {
        return this.lastUpdateInfo;
    }

    /**
     * 取消查询
     */
    public final void cancelQuery() {
        QueryThread queryThread = this.currentQuery;
        if (queryThread != null) {
            queryThread.cancel();
        }
        this.currentQuery = null;
    }

    /**
     * 使用内部类实现单例模式，保证线程安全
     */
    private static final class InstanceHolder {
        private static AppRequestManager instance = new AppRequestManager();
    }

}
