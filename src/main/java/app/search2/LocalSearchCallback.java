/*
 * Forwards the audio list from a local query for one keyword to each result callback registered on
 * SearchRequestManager, together with the keyword captured when the query was created.
 */
package app.search2;

import com.vivo.recordbase.core.bean.AudioBean;
import logging.Logger;

import java.util.List;

import app.audio2.AudioListCallback;

class LocalSearchCallback extends AudioListCallback<AudioBean> {
    final SearchRequestManager manager;
    final String keyword;

    LocalSearchCallback(SearchRequestManager m, String kw) {
        manager = m;
        keyword = kw;
    }

    @Override
    public void onLoaded(List<AudioBean> audiolist) {
        // When no callbacks are registered, the list is dropped and only logged.
        if (manager.mSearchResultCallbacks == null || manager.mSearchResultCallbacks.isEmpty()) {
            Logger.e("SR/SearchRequestManager", "callSearchSdk getLocalData mSearchResultCallbacks is Null");
            return;
        }
        Logger.e("SR/SearchRequestManager", "callSearchSdk getLocalData " + keyword + "," + audiolist.size());
        // The manager's shared list is iterated directly, on whatever thread calls onLoaded.
        for (SearchRequestManager.SearchResultCallback callback : manager.mSearchResultCallbacks) {
            callback.onLocalSearchResult(keyword, audiolist);
        }
    }
}
