/*
 * Connects this app to a remote search service in another package and forwards search, indexing
 * and hint requests to it over a binder interface. init stores the context and own package name,
 * then bindService resolves a versioned service action and binds on a background executor.
 * onServiceConnected stores the binder and registers searchCallback, which drops events for other
 * packages and passes the rest to the single SearchListener kept under key 99999. On an unexpected
 * disconnect, scheduleRebind posts message 1001 to a main-looper handler that calls bindService
 * again. init must run before other calls, and registerSearchListener must run before the search
 * methods.
 */
package opensearch.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import search.data.SearchData;
import search.data.SearchDataConverter;
import app.util3.HeavyTaskExecutor;
import app.util3.IntentServiceChecker;
import app.util3.OpenSearchLog;

/**
 * 调用search的主要入口
 * 使用手册：
 * 1. 注册完成监听器 ：registerSearchListener 会有结果回调
 * 2. 调用开始搜索: startSearch
 * 3. 等待结果：收到结果后不再需要了记得 unregisterSearchListener
 */
public class OpenSearchClient {
    /**
     * Lazily created singleton from getInstance; every caller shares the listeners, binder and
     * rebind counters below.
     */
    private static OpenSearchClient instance;
    /**
     * Keyed by int, but registerSearchListener only stores under 99999, so at most one search
     * listener is active at a time.
     */
    private ConcurrentHashMap<Integer, SearchListener> searchListeners = new ConcurrentHashMap<>();
    /**
     * Holds the listener passed to init under 99999; it gets true on connect and false on
     * disconnect or unbind.
     */
    private ConcurrentHashMap<Integer, ConnectionListener> connectionListeners = new ConcurrentHashMap<>();

    /**
     * Null until onServiceConnected and again after disconnect or unbind; every remote call checks
     * it first and treats null as not connected.
     */
    OpenSearchService service = null;
    /**
     * Elapsed-realtime of the previous scheduleRebind call, used to tell a burst of disconnects
     * from an isolated one.
     */
    private long lastRebindTime = 0L;
    private int rebindAttempts = 0;

    /**
     * Runs on the main looper, so a delayed rebind survives the executor thread that triggered it;
     * message 1001 is the only one handled.
     */
    Handler rebindHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                bindService();
            }
        }

    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "onServiceConnected");
            // Converts the raw binder into the service interface; from here on, the public methods
            // stop reporting error 102 or returning defaults.
            service = OpenSearchService.Stub.asInterface(binder);
            // Listeners are told true before the callback below is registered, because
            // registration runs asynchronously on the executor; results of a search started at
            // once may not yet have a route back.
            if (!connectionListeners.isEmpty()) connectionListeners.values().forEach(OpenSearchClient::notifyConnected);

            HeavyTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.registerCallback(searchCallback);
                    } catch (Exception e) {
                        OpenSearchLog.error("OpenSearch.VivoSearch", "onServiceConnected: register listener!", e);
                    }
                    try {
                        // Called with this app's package right after connecting; a failure here is
                        // logged and does not undo the callback registration above.
                        service.clearHistory(packageName);
                    } catch (Exception e) {
                        OpenSearchLog.error("OpenSearch.VivoSearch", "onServiceConnected: register listener!", e);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "onServiceDisConnected");
            try {
                // These calls go to a binder whose process is already gone, so they usually throw;
                // the catch keeps the cleanup and rebind below running.
                service.removeItem(packageName);
                service.unregisterCallback(searchCallback);
            } catch (Exception e) {
                OpenSearchLog.error("OpenSearch.VivoSearch", "onServiceDisConnected error:", e);
            }
            service = null;
            if (!connectionListeners.isEmpty())
                connectionListeners.values().forEach(l -> notifyListenersDisconnected(l));
            // Only this unexpected-loss path schedules a rebind; unbindService never does, so an
            // explicit close stays closed.
            scheduleRebind();

        }
    };
    //OpenSearch服务的内部事件回调
    SearchCallback searchCallback = new SearchCallback.Listener() {
        @Override
        public void onSearchCompleteByType(boolean isSuccess, String query, String triggerPkg, int type,
                                           String result, int errCode) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "onSearchCompleteByType: Success = " + isSuccess
                    + " keyword = " + query + ", triggerPackageName = " + triggerPkg + ", mPackageName = " + packageName + ", moduleType = " + type
                    + "\n result = " + result);
            // Each handler drops events whose trigger package is not this app's own package, so
            // results of other callers of the service are ignored.
            if (triggerPkg != null && triggerPkg.equals(packageName)) {
                OpenSearchLog.debug("OpenSearch.VivoSearch", "onSearchCompleteByType: mSearchListener  = "
                        + searchListeners.isEmpty() + ", and mSearchListener.get(DEFAULT_CODE) = " + searchListeners.get(99999));
                if (!searchListeners.isEmpty() && searchListeners.get(99999) != null) {
                    SearchListener listener = searchListeners.get(99999);
                    if (isSuccess) {
                        // The JSON result is parsed into SearchData before delivery; a search type
                        // reply reports the type it came with and no package name.
                        SearchData data = SearchDataConverter.fromJson(result);
                        listener.onSearchResult(query, type, null, data);
                    } else {
                        listener.onSearchError(query, type, null, errCode);
                    }
                }
            }
        }

        @Override
        public void onSearchServerComplete(boolean isSuccess, String query, String triggerPkg, String target, String result, int errCode) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "onSearchServerComplete: Success = " + isSuccess
                    + " keyword = " + query + ", triggerPackageName = " + triggerPkg + ", resType = " + target
                    + "\n result = " + result);
            // The server-side variant passes the raw result string on to onSearchSuccess, with the
            // target string placed in its type slot.
            if (triggerPkg != null && triggerPkg.equals(packageName) && !searchListeners.isEmpty() && searchListeners.get(99999) != null) {
                if (isSuccess) {
                    searchListeners.get(99999).onSearchSuccess(query, target, result);
                } else {
                    searchListeners.get(99999).onSearchFailed(query, target, errCode);
                }
            }
        }

        @Override
        public void onSearchCompleteWithTarget(boolean isSuccess, String query, String triggerPkg, String target, String result, int errCode) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "onSearchComplete: Success = " + isSuccess
                    + " keyword = " + query + ", triggerPackageName = " + triggerPkg + ", targetPackage = " + target
                    + "\n result = " + result);
            if (triggerPkg != null && triggerPkg.equals(packageName) && !searchListeners.isEmpty() && searchListeners.get(99999) != null) {
                SearchListener listener = searchListeners.get(99999);
                if (isSuccess) {
                    SearchData d = SearchDataConverter.fromJson(result);
                    // Type -1 marks a result of a target-package search, matching the -1 that
                    // startSearchInPackage uses when it reports errors.
                    listener.onSearchResult(query, -1, target, d);
                } else {
                    listener.onSearchError(query, -1, target, errCode);
                }

            }
        }

        @Override
        public void onSearchComplete(boolean isSuccess, String query, String triggerPkg, String result, int errCode) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "onSearchComplete: Success = " + isSuccess
                    + " keyword = " + query + ", packageName = " + triggerPkg + "\n result = " + result);
            if (triggerPkg != null && triggerPkg.equals(packageName) && !searchListeners.isEmpty()) {

                // The listener is looked up by errCode, with 99999 as the fallback; since only
                // 99999 is ever stored, a non-default listener is found only when errCode is
                // 99999, for example errCode 0 falls back to 99999.
                Object l = searchListeners.get(errCode);
                SearchListener searchListener = l != null ? searchListeners.get(errCode) : searchListeners.get(99999);
                if (searchListener != null) {
                    if (isSuccess) {
                        searchListener.onSearchComplete(query, triggerPkg, result);
                    } else {
                        searchListener.onSearchError(query, -1, triggerPkg, errCode);
                    }
                }
            }
        }

        // Deliberately empty: this event is received but never forwarded to any listener.
        @Override
        public void onSearchFinished(boolean isSuccess, String query, int type, String result, int errCode) {
        }

    };
    /**
     * Set by init and cleared by unbindService; after a close, init must run again before
     * bindService can do anything.
     */
    private Context context;
    private String packageName = null;


    /**
     * Private so instances come only from getInstance.
     */
    private OpenSearchClient() {
        searchListeners.clear();
        service = null;
    }

    /**
     * Rate-limits rebinds: within 20 minutes of the last call, attempts 1 to 9 retry after 1
     * second, the 10th resets the counter and waits 20 minutes; after a quieter gap, the counter
     * resets and it retries in 1 second.
     */
    private void scheduleRebind() {
        if ((SystemClock.elapsedRealtime() - lastRebindTime) < 20 * 60 * 1000) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "tryReBindService: time try  " + rebindAttempts);
            if (++rebindAttempts < 10) {
                if (rebindHandler != null) {
                    // Removing pending 1001 messages first keeps at most one rebind queued,
                    // however many disconnects arrive.
                    rebindHandler.removeMessages(1001);
                    rebindHandler.sendEmptyMessageDelayed(1001, 1000);
                }

            } else {
                rebindAttempts = 0;
                if (rebindHandler != null) {
                    rebindHandler.removeMessages(1001);
                    rebindHandler.sendEmptyMessageDelayed(1001, 20 * 60 * 1000);
                }
            }

        } else {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "tryReBindService: restart now");
            rebindAttempts = 0;
            if (rebindHandler != null) {
                rebindHandler.removeMessages(1001);
                rebindHandler.sendEmptyMessageDelayed(1001, 1000);
            }
        }
        // Updated on every call, so a steady flow of disconnects keeps the 20-minute window open
        // and keeps the counter climbing.
        lastRebindTime = SystemClock.elapsedRealtime();
    }

    /**
     * Double-checked locking: the inner check stops two threads that both saw null from creating
     * two instances.
     */
    public static OpenSearchClient getInstance() {
        if (instance == null) {
            synchronized (OpenSearchClient.class) {
                if (instance == null) {
                    instance = new OpenSearchClient();
                }
            }
        }
        return instance;
    }

    /**
     * Binds only while service is null; if it is already bound, connection listeners are told true
     * at once, on the caller's thread.
     */
    private void bindService() {
        OpenSearchLog.debug("OpenSearch.VivoSearch", "bindService: mService is null ? " + (service == null));


        if (service == null) {
            HeavyTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent();
                        // Uses the V2 action when the remote package offers it, and falls back to
                        // the V1 action otherwise.
                        if (IntentServiceChecker.isServiceAvailable(context, "com.vivo.globalsearch.OpenSearchServiceV2")) {
                            OpenSearchLog.debug("OpenSearch.VivoSearch", "bindService V2");
                            intent.setAction("com.vivo.globalsearch.OpenSearchServiceV2");
                        } else {
                            OpenSearchLog.debug("OpenSearch.VivoSearch", "bindService V1");
                            intent.setAction("com.vivo.globalsearch.OpenSearchService");
                        }
                        // Setting the package makes the intent explicit, which Android requires
                        // for bindService from API 21 on.
                        intent.setPackage("com.vivo.globalsearch");
                        // With context cleared by unbindService, a scheduled rebind is a no-op
                        // until init runs again.
                        if (context != null) {
                            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                    } catch (Exception e) {
                        OpenSearchLog.error("OpenSearch.VivoSearch", "bindService error:", e);
                    }

                }
            });
        } else if (!connectionListeners.isEmpty()) {
            connectionListeners.values().forEach(OpenSearchClient::notifyConnected);
        }
    }

    private static void notifyConnected(ConnectionListener l) {
        l.onConnected(true);
    }

    /**
     * Returns the service's isReady answer for the keyword, or false when unbound or when the
     * remote call throws.
     */
    public boolean isKeywordExisted(String keyword) {
        try {
            if (service != null) {
                return service.isReady(keyword);
            }
        } catch (Exception e) {
            OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
        }
        return false;
    }

    /**
     * Fire-and-forget: when unbound, the report is dropped without any error, and remote failures
     * are only logged.
     */
    public void reportClick(int type, String query, String clickInfo) {
        try {
            if (service != null) {
                service.notifyChange(type, query, clickInfo);
            }
        } catch (Exception e) {
            OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
        }
    }

    /**
     * 开始搜索
     *
     * @param type    指定type
     * @param keyword 指定关键词
     * @param pkgs    需要搜索 的pkgList 约束
     * @param except  需要排除 的pkgList 约束
     */
    public void startSearch(int type, String keyword, String[] pkgs, String[] except) {
        // Error codes sent to onSearchError: 101 means init has not set a package, 102 means not
        // connected, 103 means type 1000, which this path rejects, and 104 means the remote call
        // threw.
        String sourcePackageName;
        SearchListener listener = searchListeners.get(99999);
        // Without a registered listener there is nowhere to report to, so the call returns
        // silently.
        if (listener == null) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "mSearchListener is null");
            return;
        }
        String packageName = this.packageName;
        if (packageName == null) {
            listener.onSearchError(keyword, type, null, 101);
            return;
        }
        if (service == null) {
            listener.onSearchError(keyword, type, null, 102);
        } else {
            sourcePackageName = packageName;
            // The type 1000 check runs only when connected, so an unbound call with type 1000
            // reports 102, not 103.
            if (type == 1000) {
                listener.onSearchError(keyword, type, null, 103);
                return;
            }
            try {
                // Results come back asynchronously through searchCallback, not through this
                // return.
                service.startSearch(sourcePackageName, keyword, type, pkgs, except, null);
            } catch (Exception e) {
                listener.onSearchError(keyword, type, null, 104);
                OpenSearchLog.error("OpenSearch.VivoSearch", "startSearch error type:" + type, e);
            }
        }
    }

    /**
     * 指定包搜索
     *
     * @param targetPackage 目标包名
     * @param keyword       关键词
     * @param pkgs          约束条件，是否只在某些
     * @param except        约束条件，是否在某些包下排除
     */
    public void startSearchInPackage(String targetPackage, String keyword, String[] pkgs, String[] except) {
        SearchListener listener = searchListeners.get(99999);
        if (listener == null) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "mSearchListener is null");
            return;
        }
        String packageName = this.packageName;
        // A null target package is reported as 101, the same code as a missing own package.
        if (packageName == null || targetPackage == null) {
            listener.onSearchError(keyword, -1, targetPackage, 101);
            return;
        }
        if (service == null) {
            listener.onSearchError(keyword, -1, targetPackage, 102);
        } else {
            try {
                service.submitSearch(packageName, keyword, targetPackage, pkgs, except, null);
            } catch (Exception e) {
                listener.onSearchError(keyword, -1, targetPackage, 104);
                OpenSearchLog.error("OpenSearch.VivoSearch", "startSearch error targetPackage:" + targetPackage, e);
            }
        }
    }

    /**
     * @param hint    提示的HINT
     * @param keyword 关键词
     */

    public void sendSearchHint(String hint, String keyword) {
        SearchListener listener = searchListeners.get(99999);
        if (listener == null) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "mSearchListener is null");
            return;
        }
        String packageName = this.packageName;
        if (packageName == null) {
            // Failures here use onSearchFailed, with the hint in the keyword slot and the keyword
            // in the type slot; a remote exception is only logged.
            listener.onSearchFailed(hint, keyword, 101);
            return;
        }
        if (service == null) {
            listener.onSearchFailed(hint, keyword, 102);
            return;
        }
        try {
            service.reportEvent(packageName, hint, keyword);
        } catch (Exception e) {
            OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
        }
    }


    /**
     * Removes whatever listener sits under 99999; the argument is not consulted.
     */
    public void unregisterSearchListener(SearchListener l) {
        this.searchListeners.remove(99999);
    }

    /**
     * 更新data
     *
     * @param data the data user want to index
     */
    public boolean updateSearchData(SearchData data) {
        OpenSearchLog.debug("OpenSearch.VivoSearch", "updateSearchData: mService is null ? " + (service == null));
        boolean result = false;
        // TextUtils.equals treats two nulls as equal, so before init only data with a null package
        // passes; any other mismatch throws.
        if (!TextUtils.equals(packageName, data.getPackageName())) {
            throw new RuntimeException("No permissin to modify the data, please make sure you are modifying you own package's data");
        }
        if (service != null) {
            try {
                OpenSearchLog.debug("OpenSearch.VivoSearch", "updateSearchData: type = " + data.getType());
                // Type 1000 goes to containsItem without a type; any other type goes to updateItem
                // with it. The result is false when unbound or when the remote call throws.
                result = data.getType() == 1000 ?
                        service.containsItem(packageName, SearchDataConverter.toJson(data)) :
                        service.updateItem(packageName, data.getType(), SearchDataConverter.toJson(data));
            } catch (Exception e) {
                OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
            }
        }
        return result;
    }

    /**
     * 添加数据
     *
     * @param data the data user want to index
     */
    public boolean addSearchData(SearchData data) {
        OpenSearchLog.debug("OpenSearch.VivoSearch", "addSearchData: mService is null ? " + (service == null));
        boolean result = false;
        // Same ownership rule as updateSearchData: data must carry the exact package given to
        // init.
        if (!TextUtils.equals(packageName, data.getPackageName())) {
            throw new RuntimeException("No permissin to modify the data, please make sure you are modifying you own package's data");
        }
        if (service != null) {
            try {
                OpenSearchLog.debug("OpenSearch.VivoSearch", "addSearchData: type = " + data.getType());
                // Type 1000 goes to isAllowed; other types go to setConfig with the type and JSON.
                // Either way, false when unbound or on failure.
                result = data.getType() == 1000 ?
                        service.isAllowed(packageName, SearchDataConverter.toJson(data)) :
                        service.setConfig(packageName, data.getType(), SearchDataConverter.toJson(data));
            } catch (Exception e) {
                OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
            }
        }
        return result;
    }

    /**
     * 关闭open search
     */
    public void closeSearch() {
        OpenSearchLog.debug("OpenSearch.VivoSearch", "closeSearch mService : " + service + ", and mContext : " + context);
        searchListeners.remove(99999);
        OpenSearchLog.debug("OpenSearch.VivoSearch", "closeSearch mSearchListener.isEmpty : " + searchListeners.isEmpty());
        // Only key 99999 is ever stored, so the map is empty after the removal above and unbinding
        // always follows.
        if (searchListeners.isEmpty()) {
            unbindService();
        }
        // unbindService runs on a background thread, so this removal can happen before that task
        // notifies connection listeners.
        connectionListeners.remove(99999);
    }

    private static void notifyListenersDisconnected(ConnectionListener l) {
        l.onConnected(false);
    }

    /**
     * Does nothing when already unbound; otherwise the work runs on the executor, and context and
     * service are cleared only if context was still set.
     */
    private void unbindService() {
        OpenSearchLog.debug("OpenSearch.VivoSearch", "closeSearchFinal mService : " + service + ", and mContext : " + context);
        if (service != null) {
            HeavyTaskExecutor.executor.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (context != null) {
                            // An explicit unbind does not trigger onServiceDisconnected, so
                            // listeners are notified here and no rebind is scheduled.
                            context.unbindService(serviceConnection);
                            if (!connectionListeners.isEmpty()) connectionListeners.values().forEach(l -> notifyListenersDisconnected(l));
                            service.removeItem(packageName);
                            service.unregisterCallback(searchCallback);
                            service = null;
                            context = null;
                        }
                    } catch (Exception e) {
                        OpenSearchLog.error("OpenSearch.VivoSearch", "closeSearchEnd exception : ", e);
                    }
                }
            });
        }
    }


    /**
     * Returns the service's isEnabled answer for this package, or false when unbound or when the
     * call throws.
     */
    public boolean deleteAllSearchData() {
        OpenSearchLog.debug("OpenSearch.VivoSearch", "deleteAllSearchData: mService is null ? " + (service == null));
        if (service != null) {
            try {
                return service.isEnabled(packageName);
            } catch (Exception e) {
                OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
            }
        }
        return false;
    }

    /**
     * 删除data
     *
     * @param type the data type which user want to delete file content
     */
    public boolean deleteSearchDataByType(int type) {
        OpenSearchLog.debug("OpenSearch.VivoSearch", "deleteAllSearchData: mService is null ? " + (service == null));
        if (service != null) {
            try {
                return service.checkAccess(packageName, type);
            } catch (Exception e) {
                OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
            }
        }
        return false;
    }

    /**
     * 删除关键词
     *
     * @param type    the type
     * @param keyword the value
     */
    public boolean deleteSearchKeyword(int type, String keyword) {
        // A null keyword returns false without a remote call; otherwise it is wrapped in a
        // one-element list and handled by deleteSearchItems.
        if (keyword == null) return false;
        ArrayList<String> s = new ArrayList<>();
        s.add(keyword);
        return deleteSearchItems(type, s);
    }

    /**
     * 删除关键词
     *
     * @param type  the type
     * @param items the value
     */
    public boolean deleteSearchItems(int type, ArrayList<String> items) {
        // A null or empty list returns false before reaching the service; otherwise the items go
        // to appendItems with the type.
        if (items == null || items.size() == 0) return false;
        if (service != null) {
            try {
                return service.appendItems(packageName, type, items);
            } catch (Exception e) {
                OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
            }
        }
        return false;
    }

    /**
     * 删除索引内容
     *
     * @param names the data name which user want to delete
     */
    public boolean deleteSearchDataList(ArrayList<String> names) {
        OpenSearchLog.debug("OpenSearch.VivoSearch", "deleteSearchData: mService is null ? " + (service == null));
        // A null or empty list returns false; otherwise the names are passed to the service's
        // addItems.
        if (names == null || names.size() == 0) {
            return false;
        }
        if (service != null) {
            try {
                return service.addItems(packageName, names);
            } catch (Exception e) {
                OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
                return false;
            }
        }
        return false;
    }


    /**
     * 获取结果建议值
     *
     * @param query 查询结果
     */
    public String getSuggestion(String query) {
        // An empty string is returned both when unbound and when the call throws, so callers
        // cannot tell those apart from an empty suggestion.
        try {
            if (service != null) {
                return service.getSuggestion(query);
            }
        } catch (Exception ex) {
            OpenSearchLog.error("OpenSearch.VivoSearch", "", ex);
        }
        return "";
    }

    /**
     * 注册一个监听器用来进行open search 初初化
     * 因为openSearch 是异步接口，我们可以在listener 中会知道
     */

    public void init(Context context, String packageName, ConnectionListener connectionListener) {
        OpenSearchLog.debug("OpenSearch.VivoSearch", "init");
        // The package must equal the context's own package, so an app can only bind and index
        // under its own name.
        if (context == null) throw new NullPointerException("context is null");
        if (!TextUtils.equals(packageName, context.getPackageName())) {
            throw new RuntimeException("The package name you've passed is not your own app package");
        }
        this.context = context;
        this.packageName = packageName;
        // This check runs after the fields are assigned, so an empty name reaches them before the
        // exception; an empty name can only pass the previous check when the context reports an
        // empty package.
        if (TextUtils.isEmpty(packageName))
            throw new RuntimeException("packageName is empty!");
        // Replaces any previous connection listener; if already bound, bindService reports true to
        // it at once.
        this.connectionListeners.put(99999, connectionListener);
        bindService();
    }

    /**
     * 判断指定类型的索引是否存在
     */
    public boolean isIndexExisted(int type) {
        // Returns false both when not connected and when the index is absent; only the log line
        // tells them apart.
        if (service == null) {
            OpenSearchLog.debug("OpenSearch.VivoSearch", "isIndexExisted: service not connected yet ");
            return false;
        }
        try {
            return service.checkFeature(packageName, type);
        } catch (Exception e) {
            OpenSearchLog.error("OpenSearch.VivoSearch", "isIndexExisted Exception!", e);
        }
        return false;
    }

    /**
     * 判断智慧搜索是否支持,可在使用前调用，判断手机中安装的智慧搜索是否支持
     */
    public boolean isOpenSearchSupported() {
        // Needs init first, and throws again after closeSearch clears the context.
        if (context == null) {
            throw new IllegalStateException("Context has not initialized!");
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo;
        int versionCode;
        try {
            pkgInfo = pm.getPackageInfo("com.vivo.globalsearch", 0);
            if (pkgInfo != null) {
                versionCode = pkgInfo.versionCode;
                OpenSearchLog.debug("OpenSearch.VivoSearch", "versionCode: " + versionCode);
                // Support means the installed remote package has versionCode at least 52030; for
                // example 52029 gives false, and no package installed also gives false.
                return versionCode >= 52030;
            }
        } catch (PackageManager.NameNotFoundException e) {
            OpenSearchLog.error("OpenSearch.VivoSearch", "isOpenSearchSupported Exception!", e);
            return false;
        }
        return false;
    }

    /**
     * Passes the content and type to the service's getSettingValue; returns "" when unbound or
     * when the call throws.
     */
    public String getIndexContent(String content, int type) {
        try {
            if (service != null) {
                return service.getSettingValue(content, type);
            }
        } catch (Exception e) {
            OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
        }

        return "";
    }

    /**
     * 开始注册监听器
     */
    public void registerSearchListener(SearchListener l) {
        OpenSearchLog.debug("OpenSearch.VivoSearch", "registerSearchListener listener : " + l);
        // Replaces any earlier listener, since all search callbacks and errors are routed to key
        // 99999.
        searchListeners.put(99999, l);
    }

    /**
     * 智慧搜上层使用接口
     */
    public interface SearchListener {
        void onSearchSuccess(String keyword, String type, String result);

        void onSearchFailed(String keyword, String type, int errorCode);

        void onSearchComplete(String keyword, String packageTag, String result);

        void onSearchResult(String keyword, int type, String packageName, SearchData data);

        void onSearchError(String keyword, int type, String packageName, int errorCode);
    }

    /**
     * Receives true when the service connects, or on init while already bound, and false when it
     * disconnects or is unbound.
     */
    public interface ConnectionListener {
        void onConnected(boolean isSuccess);
    }

}
