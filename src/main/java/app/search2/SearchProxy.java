/*
 * Common contract for search backends, covering connection setup, keyword search, index edits by
 * id or by type, and release. OpenSearchSdkControl and the forwarding SearchSDKProxy are among its
 * implementations.
 */
package app.search2;

import com.vivo.recordbase.core.bean.AudioBean;

import java.util.ArrayList;

import app.audio2.AudioListCallback;
import search.data.SearchData;

public interface SearchProxy {
    void startSearch(String keyword, AudioListCallback<AudioBean> searchCallBack);

    void setConnectListener(SearchConnectListener connectListener);

    void updateSearchData(SearchData searchData);

    void releaseSearchSdk();

    void addSearchData(SearchData searchData);

    boolean isSearchConnected();

    void deleteAllSearchData();

    void deleteSearchDataList(ArrayList<String> uuids);

    boolean isRecordIndexExist();

    void deleteSearchData(String uuid);

    void initSearch2();
}
