/*
 * Process-wide front for whichever SearchProxy backend is bound through setSearchProxy, queuing
 * calls in SearchSDKTaskManager while that backend is not ready. Each forwarding method returns
 * early with no backend, then asks shouldExecuteDirectly whether to forward now or enqueue. The
 * backend reports its connection through onConnected, which drains the queue. App start and stop
 * events from AppFeature toggle mConnected and re-initialise or release the backend. The proxy
 * itself reports isSearchConnected as false and ignores setConnectListener and initSearch2.
 */
package app.search2;

import com.android.bbksoundrecorder.AppFeature;
import com.vivo.recordbase.core.bean.AudioBean;
import logging.Logger;

import java.util.ArrayList;

import app.audio2.AudioListCallback;
import search.data.SearchData;

public final class SearchSDKProxy implements SearchProxy, SearchConnectListener {

    // 任务管理器：用于在SDK断开后进行缓存任务
    SearchSDKTaskManager mTaskManager = SearchSDKTaskManager.getInstance();
    // 被代理的SDK
    private SearchProxy mProxy = null;
    /**
     * Tracks app start and stop from AppFeature callbacks, not the backend's connection; false
     * until onAppStarted fires.
     */
    private boolean mConnected = false;

    private static class ProxyHolder {
        private static final SearchSDKProxy instance = new SearchSDKProxy();
    }

    private SearchSDKProxy() {
    }

    public static SearchSDKProxy getInstance() {
        return ProxyHolder.instance;
    }

    /**
     * Cases: an OpenSearchSdkControl backend always runs now; app started and backend connected
     * runs now; app started and backend disconnected triggers initSearch2 and queues; app not
     * started follows the backend's own connection state.
     */
    private boolean shouldExecuteDirectly() {
        if (mProxy == null) {
            return true;
        }
        if (mProxy instanceof OpenSearchSdkControl) {
            return true;
        }
        boolean isConnected = mProxy.isSearchConnected();
        Logger.e("SR/SearchSDKProxy", "shouldExecuteDirectly isConnected : " + isConnected);
        if (mConnected) {
            if (!isConnected) {
                mProxy.initSearch2();
                return false;
            }
            return true;
        }
        return isConnected;
    }

    @Override
    public void startSearch(String keyword, AudioListCallback<AudioBean> call) {
        if (mProxy == null) {
            return;
        }
        if (shouldExecuteDirectly()) {
            mProxy.startSearch(keyword, call);
        } else {
            // Queued runnables read mProxy when they run, so they reach whichever backend is bound
            // when the queue drains, not the one bound when the call was queued.
            mTaskManager.addTaskToQueue(new Runnable() {
                @Override
                public void run() {
                    Logger.e("SR/SearchSDKProxy", "SearchSDKTaskManager runnable run: startSearch");
                    mProxy.startSearch(keyword, call);
                }
            });
        }
    }

    @Override
    public void setConnectListener(SearchConnectListener connectListener) {
    }

    @Override
    public void updateSearchData(SearchData searchData) {
        if (mProxy == null) {
            return;
        }
        if (shouldExecuteDirectly()) {
            mProxy.updateSearchData(searchData);
        } else {
            mTaskManager.addTaskToQueue(new Runnable() {
                @Override
                public void run() {
                    Logger.e("SR/SearchSDKProxy", "SearchSDKTaskManager runnable run: updateSearchData");
                    mProxy.updateSearchData(searchData);
                }
            });
        }
    }

    @Override
    public void releaseSearchSdk() {
        releaseProxy();
    }

    @Override
    public void addSearchData(SearchData searchData) {
        if (mProxy == null) {
            return;
        }
        if (shouldExecuteDirectly()) {
            mProxy.addSearchData(searchData);
        } else {
            mTaskManager.addTaskToQueue(new Runnable() {
                @Override
                public void run() {
                    Logger.e("SR/SearchSDKProxy", "SearchSDKTaskManager addTaskToQueue runnable: addSearchData");
                    mProxy.addSearchData(searchData);
                }
            });
        }
    }

    @Override
    public boolean isSearchConnected() {
        return false;
    }

    @Override
    public void deleteAllSearchData() {
        if (mProxy == null) {
            return;
        }
        if (shouldExecuteDirectly()) {
            mProxy.deleteAllSearchData();
        } else {
            mTaskManager.addTaskToQueue(new Runnable() {
                @Override
                public void run() {
                    Logger.e("SR/SearchSDKProxy", "SearchSDKTaskManager runnable run: deleteAllSearchData");
                    mProxy.deleteAllSearchData();
                }
            });
        }
    }

    @Override
    public void deleteSearchDataList(ArrayList<String> ids) {
        if (mProxy == null) {
            return;
        }
        if (shouldExecuteDirectly()) {
            mProxy.deleteSearchDataList(ids);
        } else {
            mTaskManager.addTaskToQueue(new Runnable() {
                @Override
                public void run() {
                    Logger.e("SR/SearchSDKProxy", "SearchSDKTaskManager runnable run: deleteSearchDataList");
                    mProxy.deleteSearchDataList(ids);
                }
            });
        }
    }

    @Override
    public boolean isRecordIndexExist() {
        // Queried directly and never queued; with no backend it reports false.
        if (mProxy == null) {
            return false;
        }
        return mProxy.isRecordIndexExist();
    }

    @Override
    public void deleteSearchData(String uuid) {
        if (mProxy == null) {
            return;
        }
        if (shouldExecuteDirectly()) {
            mProxy.deleteSearchData(uuid);
        } else {
            mTaskManager.addTaskToQueue(new Runnable() {
                @Override
                public void run() {
                    Logger.e("SR/SearchSDKProxy", "SearchSDKTaskManager runnable run: deleteAllSearchData");
                    mProxy.deleteSearchData(uuid);
                }
            });
        }
    }

    @Override
    public void initSearch2() {

    }

    // 取消绑定关系
    public void releaseProxy() {
        // Detaches this proxy as the backend's connect listener before dropping it, and stops
        // listening for app state; queued tasks stay in the queue.
        if (mProxy != null) {
            mProxy.setConnectListener(null);
            mProxy = null;
        }
        AppFeature.getInstance().removeStateListener(mAppFeatureListener);
    }

    @Override
    public void onConnected(boolean connected) {
        Logger.e("SR/SearchSDKProxy", "onConnected: " + connected);
        // 已连接，直接执行任务队列中的任务。未连接，维持等待
        if (connected) {
            mTaskManager.executeQueuedTasks();
        }
    }

    // 绑定代理对象
    public void setSearchProxy(SearchProxy proxy) {
        // Null is ignored, leaving any current backend bound; otherwise the old backend is
        // released first, so it no longer reports into this proxy.
        if (proxy == null) {
            return;
        }
        // 取消原有绑定关系
        releaseProxy();
        // 绑定新关系
        mProxy = proxy;
        mProxy.setConnectListener(this);
        AppFeature.getInstance().addStateListener(mAppFeatureListener);
    }

    AppFeature.AppStateListener mAppFeatureListener = new AppFeature.AppStateListener() {
        @Override
        public void onAppStopped() {
            // Stopping clears mConnected, so later calls follow the backend's own connection
            // state; a DcsSearchControl backend also has its connect listener released.
            if (mProxy == null) {
                return;
            }
            mConnected = false;
            if (mProxy instanceof DcsSearchControl) {
                ((DcsSearchControl)mProxy).releaseConnectListener();
            }
        }

        @Override
        public void onAppStarted() {
            // Set even when no backend is bound, so a backend bound later is treated as
            // app-started.
            mConnected = true;
            if (mProxy == null) {
                return;
            }
            mProxy.initSearch2();
        }
    };
}
