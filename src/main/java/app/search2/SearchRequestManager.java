/*
 * Singleton that debounces keyword searches and runs only the latest one. startOrUpdateSearch
 * posts to the main thread. There, postDelayedSearch replaces any pending request with one that
 * fires after the interval given by OpenSearchDataManager. When that request fires,
 * startSearchTask cancels the previous task, issues a fresh UUID search id and submits
 * executeSearch to a shared executor. executeSearch starts a local query, whose results reach the
 * callbacks through LocalSearchCallback. When asked, it also starts an SDK search whose results
 * are dropped unless their id still matches mSearchId. destroy cancels all work and clears the
 * static instance.
 */
package app.search2;

import android.annotation.Nullable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.bbksoundrecorder.search.DCSKitSearchDataBean;
import com.vivo.recordbase.core.bean.AudioBean;
import logging.Logger;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import app.audio2.AudioListCallback;
import app.audio2.AudioProvider;

/**
 * 统一管理搜索请求，支持防抖（只执行最后一次请求）和请求中取消
 */
public final class SearchRequestManager {

    private static final String TAG = "SR/SearchRequestManager";

    private static volatile SearchRequestManager sInstance;

    /**
     * Ids of submitted searches: added at submission, removed by removeSearchTask on failure and
     * cleared by destroy.
     */
    private final Map<String, Boolean> mSearchIdMap = new ConcurrentHashMap<>();
    /**
     * Once set it is never reset, and every entry point then returns early, so a destroyed
     * instance stays inert.
     */
    private final AtomicBoolean mDestroyed = new AtomicBoolean(false);

    private final Handler mMainHandler;
    private final ExecutorService mExecutor;

    private String mKeyword;
    /**
     * Volatile because worker and SDK callback threads compare their captured id against it; null
     * means no search is current, so any late result is discarded.
     */
    private volatile String mSearchId; // 当前请求 ID
    private Future<?> mSearchFuture; // 当前任务
    private Runnable mPendingRunnable; // 防抖任务
    /**
     * A search for this same keyword is skipped until exitSearchPage or setKeywordOfCurrentAiCard
     * changes it.
     */
    private String mCurrentAiKeyword;

    /**
     * Package-visible so LocalSearchCallback can read it; addSearchResultCallback rejects null and
     * duplicates.
     */
    List<SearchResultCallback> mSearchResultCallbacks = new ArrayList<>();

    private SearchRequestManager() {
        // Debouncing and SDK result delivery both run on the main looper through this handler.
        mMainHandler = new Handler(Looper.getMainLooper());
        mExecutor = ThreadPoolUtil.getInstance().getCoreExecutor();
    }

    /**
     * Double-checked locking on the volatile field; after destroy nulls it, the next call builds a
     * new instance with fresh state.
     */
    public static SearchRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (SearchRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchRequestManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加搜索结果回调
     */
    public void addSearchResultCallback(SearchResultCallback callback) {
        if (callback == null || mSearchResultCallbacks.contains(callback)) {
            return;
        }
        Logger.e(TAG, "setSearchResultCallback add: " + callback);
        mSearchResultCallbacks.add(callback);
    }

    /**
     * 移除搜索结果回调
     */
    public void removeSearchResultCallback(SearchResultCallback callback) {
        if (callback == null) {
            return;
        }
        Logger.e(TAG, "setSearchResultCallback remove: " + callback);
        mSearchResultCallbacks.remove(callback);
    }

    private void doSearchSdk(String keyword, String searchId) {
        Logger.e(TAG, "callSearchSdk " + keyword);
        // Each SDK search gets its own callback that captures its searchId and keyword, so each
        // response can be matched to the request that produced it.
        AudioListCallback<AudioBean> audioListCallback = new AudioListCallback<AudioBean>() {
            @Override
            public void onAudioList(List<AudioBean> audioList) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results of a superseded or cancelled search are dropped.
                        if (!TextUtils.equals(mSearchId, searchId)) {
                            Logger.e(TAG, "getGlobalSearchData return :" + mSearchId + " - " + searchId);
                            return;
                        }
                        if (mSearchResultCallbacks == null || mSearchResultCallbacks.isEmpty()) {
                            Logger.e(TAG, "callSearchSdk getGlobalSearchData mSearchResultCallbacks is Null");
                            return;
                        }
                        Logger.e(TAG, "callSearchSdk getGlobalSearchData " + mSearchResultCallbacks.size() + " , " + keyword + " , " + audioList);
                        for (SearchResultCallback callback : mSearchResultCallbacks) {
                            callback.onGlobalSearchResult(keyword, audioList);
                            // 原来的搜索结果成功 ,置空 多轮搜索结果
                            callback.onSearchDataResult(keyword, null);
                        }
                    }
                });
            }

            @Override
            public void onSearchResult(DCSKitSearchDataBean dcsKitSearchDataBean) {
                // Here the id is checked on the calling thread before posting, whereas onAudioList
                // checks it on the main thread.
                if (!TextUtils.equals(mSearchId, searchId)) {
                    Logger.e(TAG, "onDcsSearchDataResult return :" + mSearchId + " - " + searchId);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchResultCallbacks == null || mSearchResultCallbacks.isEmpty()) {
                            Logger.e(TAG, "callSearchSdk onDcsSearchDataResult mSearchResultCallbacks is Null");
                            return;
                        }
                        Logger.e(TAG, "callSearchSdk onDcsSearchDataResult " + mSearchResultCallbacks.size() + " , " + keyword + " , " + dcsKitSearchDataBean);
                        for (SearchResultCallback callback : mSearchResultCallbacks) {
                            // Routing by search path: a null bean sends null to both methods; a
                            // null path sends both the list and the bean; "LOCAL" sends only the
                            // list; any other path sends only the bean.
                            if (dcsKitSearchDataBean == null) {
                                callback.onGlobalSearchResult(keyword, null);
                                callback.onSearchDataResult(keyword, null);
                            } else if (dcsKitSearchDataBean.getSearchPath() == null) {
                                callback.onGlobalSearchResult(keyword, dcsKitSearchDataBean.getSearchDataList());
                                callback.onSearchDataResult(keyword, dcsKitSearchDataBean);
                            } else if ("LOCAL".equals(dcsKitSearchDataBean.getSearchPath())) {
                                callback.onGlobalSearchResult(keyword, dcsKitSearchDataBean.getSearchDataList());
                            } else {
                                callback.onSearchDataResult(keyword, dcsKitSearchDataBean);
                            }
                        }
                    }
                });
            }

            // Empty: this callback delivers only through onAudioList and onSearchResult.
            @Override
            public void onLoaded(List<AudioBean> audiolist) {
            }
        };

        OpenSearchDataManager.getInstance().startSearch(keyword, audioListCallback);
    }

    /**
     * The current id and future are cleared only when the failing search is still current, so a
     * newer search survives an older one's failure.
     */
    private void removeSearchTask(String searchId) {
        mSearchIdMap.remove(searchId);
        if (searchId.equals(mSearchId)) {
            mSearchId = null;
            mSearchFuture = null;
        }
    }

    private void postDelayedSearch(final String keyword, boolean searchDSData) {
        // 取消已有的防抖任务
        mMainHandler.removeCallbacks(mPendingRunnable);
        mPendingRunnable = () -> doSearch(keyword, searchDSData);
        mMainHandler.postDelayed(mPendingRunnable, OpenSearchDataManager.getInstance().getSearchRequestInterval());
    }

    private void handleSearchError(Throwable e, String searchId) {
        // Uses the same lock as cancelSearch, so clearing the current task cannot interleave with
        // a cancel.
        synchronized (SearchRequestManager.this) {
            removeSearchTask(searchId);
        }
    }

    /**
     * 执行搜索逻辑
     */
    private void doSearch(final String keyword, final boolean searchDSData) {
        startSearchTask(keyword, searchDSData);
    }

    private void executeSearch(String keyword, boolean searchDsData, String searchId) {
        // Checked again on the worker thread, because destroy may run between submission and
        // execution.
        if (mDestroyed.get()) {
            return;
        }
        try {
            LiveDataBus.getInstance().getLiveData("ai_search_start_search").postValue(keyword);
            // Mode 1 when SDK data is also wanted, otherwise 2; the local query runs in both
            // cases.
            AudioProvider.getInstance().searchList(searchDsData ? 1 : 2,
                    keyword, new LocalSearchCallback(this, keyword));
            if (searchDsData) {
                // Uses the id captured when this search was submitted.
                doSearchSdk(keyword, searchId);
            }
        } catch (Exception e) {
            // Only exceptions thrown while starting the queries land here; results reported later
            // through callbacks bypass this.
            handleSearchError(e, searchId);
        }
    }

    private void scheduleSearch(String keyword, boolean searchDsData) {
        postDelayedSearch(keyword, searchDsData);
    }

    private void startSearchTask(String keyword, boolean searchDsData) {
        if (mDestroyed.get()) {
            return;
        }
        // This check comes before cancelSearch, so a matching keyword leaves any running search
        // untouched.
        if (!TextUtils.isEmpty(mCurrentAiKeyword) && TextUtils.equals(mCurrentAiKeyword, keyword)) {
            // 当前 AI 卡片已对应该关键词，不再重复搜索
            return;
        }
        // 取消旧任务（即使还没提交到线程池）
        cancelSearch();
        // The new id replaces the old one before submission, so results of the cancelled search
        // fail the id check; it is copied to a final local because mSearchId may change before the
        // lambda runs.
        mSearchId = UUID.randomUUID().toString();
        mKeyword = keyword;
        mSearchIdMap.put(mSearchId, true);
        final String searchId = mSearchId;
        mSearchFuture = mExecutor.submit(() -> executeSearch(keyword, searchDsData, searchId));
    }

    /**
     * 取消正在进行的搜索
     */
    public void cancelSearch() {
        synchronized (SearchRequestManager.this) {
            // Nulling mSearchId invalidates results already in flight even when the task has
            // finished; cancel(true) applies only to a task not yet done.
            mMainHandler.removeCallbacks(mPendingRunnable);

            if (mSearchId != null) {
                mSearchId = null;
            }

            if (mSearchFuture != null && !mSearchFuture.isDone()) {
                mSearchFuture.cancel(true);
                mSearchFuture = null;
            }
        }
    }

    /**
     * 销毁管理器
     */
    public void destroy() {
        Logger.e(TAG, "destroy");
        // The flag is set before taking the lock, so calls arriving concurrently return early.
        mDestroyed.set(true);
        synchronized (SearchRequestManager.this) {
            cancelSearch();
            mSearchIdMap.clear();
        }
        // Also drops result posts already queued on the main thread, so no callback fires after
        // destroy.
        mMainHandler.removeCallbacksAndMessages(null);
        mSearchResultCallbacks.clear();
        // Holders of the old reference keep an inert object, while getInstance builds a new one.
        sInstance = null;
    }

    public void exitSearchPage() {
        Logger.e(TAG, "exitSearchPage");
        cancelSearch();
        // Clearing the AI keyword lets the same keyword be searched again later.
        setKeywordOfCurrentAiCard(null);
    }

    public void retrySearch() {
        // Replays the last keyword that reached startSearchTask, always with SDK search on,
        // through the normal debounce.
        if (!TextUtils.isEmpty(mKeyword)) {
            startOrUpdateSearch(mKeyword, true);
        }
    }

    public void setKeywordOfCurrentAiCard(@Nullable String keyword) {
        Logger.e(TAG, "setKeywordOfCurrentAiCard keyword = " + keyword);
        mCurrentAiKeyword = keyword;
    }

    /**
     * 开始或更新搜索（关键词变化时调用）
     *
     * @param keyword - 搜索关键词
     */
    public void startOrUpdateSearch(String keyword, final boolean searchDSData) {
        if (mDestroyed.get()) {
            Logger.e(TAG, "startOrUpdateSearch isDestroyed");
            return;
        }
        // An empty keyword cancels instead of searching; otherwise scheduling is posted to the
        // main thread, so mPendingRunnable is touched only there.
        if (TextUtils.isEmpty(keyword)) {
            cancelSearch();
            return;
        }
        mMainHandler.post(() -> scheduleSearch(keyword, searchDSData));
    }

    /**
     * Local results arrive in onLocalSearchResult, SDK lists in onGlobalSearchResult and
     * structured SDK data in onSearchDataResult, where a null bean is passed to reset earlier
     * data.
     */
    public interface SearchResultCallback {
        void onLocalSearchResult(String keyword, List<AudioBean> audioBeans);

        void onGlobalSearchResult(String keyword, List<AudioBean> audioBeans);

        void onSearchDataResult(String keyword, DCSKitSearchDataBean searchDataBean);
    }
}
