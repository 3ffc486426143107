/*
 * Adapts the open search client to the SearchProxy contract. initSearch2 fetches the client
 * singleton, initialises it with the app context, the package name and mConnectedCallback, and
 * registers the search listener. On connect, all existing file data is pushed into the index
 * through OpenSearchDataManager. On disconnect, the client is released, so a later call
 * initialises it again. startSearch stores one caller callback; results and errors from the client
 * listener are parsed and delivered to that stored callback. Index edits are forwarded only while
 * a client instance exists, and all of them use the same fixed type constant.
 */
package app.search2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.bbksoundrecorder.AppFeature;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import app.audio2.AudioListCallback;
import opensearch.client.OpenSearchClient;
import search.data.SearchData;

public class OpenSearchSdkControl implements SearchProxy {

    private static final String TAG = "SR/OpenSearchSdkControl";

    /**
     * Null until initSearch2 passes its capability and re-entry checks; every forwarding method
     * tests it before use.
     */
    private OpenSearchClient mSearchClient;
    /**
     * Written by the connection callback and cleared by releaseSearchSdk; startSearch uses it to
     * choose between searching now and initialising.
     */
    private boolean mSearchConnected;
    /**
     * A later startSearch replaces this, so responses still in flight are delivered to the newest
     * callback.
     */
    private AudioListCallback<AudioBean> mSearchCallBack;
    private String mKeyword;
    SearchConnectListener mConnectListener;

    /**
     * Cached capability flag: -1 means not read yet, 1 means supported, any other value means
     * unsupported.
     */
    private int mSearchSupport = -1;
    /**
     * Guards initSearch2 against running twice; releaseSearchSdk resets it so that a fresh init
     * can follow a disconnect.
     */
    private boolean mIsInitSearch = false;

    OpenSearchClient.ConnectionListener mConnectedCallback = new OpenSearchClient.ConnectionListener() {
        @Override
        public void onConnected(boolean connected) {
            // The listener is notified before mSearchConnected is updated, so a listener that
            // calls isSearchConnected inside onConnected still sees the previous state.
            Logger.e(TAG, "onConnected conntectd = " + connected);
            SearchConnectListener searchConnectListener = mConnectListener;
            if (searchConnectListener != null) {
                searchConnectListener.onConnected(connected);
            }

            mSearchConnected = connected;
            // On connect, the whole existing data set is added to the index again; on disconnect,
            // the client is closed and the init guard reset.
            if (mSearchConnected) {
                OpenSearchDataManager.getInstance().addAllExistFileDataToSearch();
            } else {
                releaseSearchSdk();
            }
        }
    };

    OpenSearchClient.SearchListener mSearchCallback = new OpenSearchClient.SearchListener() {

        //根据keyword搜索的结果
        @Override
        public void onSearchResult(String keyword, int searchType, String packageName, SearchData searchData) {
            Logger.e(TAG, "onSuccess keyword : " + keyword + ",searchType : " + searchType + " ,s1 : " + packageName + ", searchData : " + searchData);
            if (searchData != null) {
                Logger.e(TAG, "searchData.getTokenList().size() : " + searchData.getTokenList().toString());
            }
            // The client's SearchData is parsed into AudioBeans for the stored callback; with no
            // search started, the result is only logged.
            if (mSearchCallBack != null) {
                Logger.e(TAG, "mSearchCallBack.getGlobalSearchData ");
                List<AudioBean> resultData = OpenSearchDataManager.getInstance().parseSearchResult(searchData);
                mSearchCallBack.onAudioList(resultData);
            }
        }

        //根据keyword / type搜索的错误结果
        @Override
        public void onSearchError(String keyword, int searchType, String packageName, int errorCode) {
            Logger.e(TAG, "onSearchFailed keyword = " + keyword + ", searchType: " + searchType + " s1 = " + packageName + ", i1: " + errorCode);
            // Errors reach the callback as a null list, so callers must treat null as failure.
            if (mSearchCallBack != null) {
                mSearchCallBack.onAudioList(null);
            }

        }

        // Completion and server-side outcomes are only logged and never reach the search callback.
        @Override
        public void onSearchComplete(String keyword, String packageTag, String result) {
            Logger.e(TAG, "onSuccess keyword : " + keyword + " s1 : " + packageTag + " s2 : " + result);
        }

        @Override
        public void onSearchSuccess(String keyword, String type, String result) {
            Logger.e(TAG, "onServerSuccess s = " + keyword + ", s1: " + type + ", s2: " + result);
        }

        @Override
        public void onSearchFailed(String keyword, String type, int errorCode) {
            Logger.e(TAG, "onServerError = " + keyword + " s1 : " + type + ", errorCode: " + errorCode);
        }
    };

    @Override
    public void startSearch(String searchKey, AudioListCallback<AudioBean> searchCallBack) {
        Logger.e(TAG, "startSearch keyword : " + searchKey + " mSearchConnected : " + mSearchConnected);
        mKeyword = searchKey;
        mSearchCallBack = searchCallBack;
        // When not connected, this method only starts initialisation; it does not re-issue the
        // request itself once the connection arrives.
        if (mSearchConnected) {
            mSearchClient.startSearch(82, searchKey, null, null);
        } else {
            initSearch2();
        }
    }

    @Override
    public void setConnectListener(SearchConnectListener connectListener) {
        mConnectListener = connectListener;
    }

    @Override
    public void updateSearchData(SearchData searchData) {
        Logger.e(TAG, "updateSearchData");
        // Skipped when no client exists or the data is null.
        if (mSearchClient != null && searchData != null) {
            Logger.e(TAG, "updateSearchData isSuccess : " + mSearchClient.updateSearchData(searchData));
        }
    }

    @Override
    public void releaseSearchSdk() {
        Logger.e(TAG, "releaseSearchSdk");
        // mSearchConnected is cleared only when a client exists, but the init guard is always
        // reset, so initSearch2 can run again.
        if (mSearchClient != null) {
            mSearchClient.unregisterSearchListener(mSearchCallback);
            mSearchClient.closeSearch();

            mSearchConnected = false;
        }

        mIsInitSearch = false;
    }

    /**
     * 添加搜索数据
     */
    @Override
    public void addSearchData(SearchData searchData) {
        Logger.e(TAG, "addSearchData");
        if (mSearchClient != null) {
            Logger.e(TAG, "addSearchData isSuccess : " + mSearchClient.addSearchData(searchData));
        }
    }

    @Override
    public boolean isSearchConnected() {
        return mSearchConnected;
    }

    @Override
    public void deleteAllSearchData() {
        Logger.e(TAG, "deleteAllSearchData");
        if (mSearchClient != null) {
            // Removes every indexed entry under the type constant used throughout this class.
            Logger.e(TAG, "deleteAllSearchData isSuccess : " + mSearchClient.deleteSearchDataByType(82));
        }
    }

    @Override
    public void deleteSearchDataList(ArrayList<String> ids) {
        Logger.e(TAG, "deleteSearchData idList : " + ids);
        if (mSearchClient != null) {
            Logger.e(TAG, "deleteSearchData isSuccess : " + mSearchClient.deleteSearchItems(82,
                    ids));
        }
    }

    @Override
    public boolean isRecordIndexExist() {
        // Defaults to true: the index is reported as missing only when search is supported, a
        // client exists, it is connected and it says so.
        boolean indexExit = true;
        Logger.e(TAG, "isRecordIndexExit mSearchConnected : " + mSearchConnected);
        if (isSupportOpenSearch()) {
            if (mSearchClient != null && mSearchConnected) {
                // 判断索引是否存在
                boolean isExit = mSearchClient.isIndexExisted(82);
                Logger.e(TAG, "isRecordIndexExit isIndexExisted : " + isExit);
                indexExit = isExit;
            }
        }
        return indexExit;
    }

    @Override
    public void initSearch2() {
        Logger.e(TAG, "initSearch()");
        // Capability is checked first, so unsupported devices never obtain the client; the guard
        // is set before init, so re-entrant calls made while init runs return early.
        if (!isSupportRecordSearch()) {
            Logger.e(TAG, "isSupportRecordSearch return false");
            return;
        }

        if (mIsInitSearch) {
            Logger.e(TAG, "mIsInitSearch return");
            return;
        }
        mIsInitSearch = true;

        mSearchClient = OpenSearchClient.getInstance();
        // Connection state is reported later through mConnectedCallback rather than returned by
        // init.
        mSearchClient.init(AppFeature.getInstance(), AppInfoUtils.getAppPackageName(), mConnectedCallback);
        mSearchClient.registerSearchListener(mSearchCallback);
    }

    /**
     * Returns true only when the capability flag is 1, initSearch2 has run and the client reports
     * support; any exception from the client query is logged and counts as unsupported.
     */
    public boolean isSupportOpenSearch() {
        Logger.e(TAG, "isSupportOpenSearch mVivoSearch : " + mSearchClient);
        // 判断是否支持搜索
        if (isSupportRecordSearch()) {
            try {
                if (mSearchClient != null && mIsInitSearch) {
                    return mSearchClient.isOpenSearchSupported();
                }
            } catch (Exception e) {
                Logger.logError(TAG, "isSupportOpenSearch Exception e=" + e);
            }
        }
        return false;
    }

    /**
     * Reads an integer metadata flag from another installed package and caches it. A missing
     * package or null metadata throws, which is logged and leaves the cache at -1, so the next
     * call retries. A missing key reads as 0 and is cached as unsupported.
     */
    public boolean isSupportRecordSearch() {
        Logger.e(TAG, "isSupportRecordSearch isSupportRecordSearch : " + mSearchSupport);
        if (mSearchSupport != -1) {
            return mSearchSupport == 1;
        }

        try {
            ApplicationInfo applicationInfo = AppFeature.getInstance().getPackageManager().
                    getApplicationInfo("com.vivo.globalsearch",
                            PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            mSearchSupport = metaData.getInt("global_search_support_record_search_capability");
            Logger.e(TAG, "isSupportRecordSearch isSearchSupportRecord=" + mSearchSupport);
        } catch (Exception e) {
            Logger.logError(TAG, "isSupportRecordSearch error=" + e);
        }
        return mSearchSupport == 1;
    }

    @Override
    public void deleteSearchData(String uuid) {
        Logger.e(TAG, "deleteSearchData mediaId : " + uuid);
        if (mSearchClient != null) {
            //删除指定条目
            Logger.e(TAG, "deleteSearchData isSuccess : " + mSearchClient.deleteSearchKeyword(82, uuid));
        }
    }
}
