// Stand-in for the open interface of the system's global search app (com.vivo.globalsearch), which
// apps bind to for searching the phone's indexed data. That app is not on this host: init reports
// the connection as down, and a search is answered with an error.
package com.vivo.globalsearch.openinterface;

import android.content.Context;

import com.vivo.globalsearch.openinterface.data.SearchData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VivoSearch {
    public static final int ERROR_NOT_CONNECTED = -1;

    private static final VivoSearch INSTANCE = new VivoSearch();

    private final List<SearchListener> listeners = new CopyOnWriteArrayList<>();

    public interface SearchListener {
        void onSuccess(String keyword, String info, String result);

        void onSuccess(String keyword, int code, String info, SearchData data);

        void onServerSuccess(String keyword, String info, String result);

        void onServerError(String keyword, String info, int code);

        void onError(String keyword, int errorCode, String info, int extraCode);
    }

    public interface StateListener {
        void onStateChanged(boolean isConnected);
    }

    private VivoSearch() {
    }

    public static VivoSearch getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String packageName, StateListener stateListener) {
        if (stateListener != null) {
            stateListener.onStateChanged(false);
        }
    }

    public void registerSearchListener(SearchListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterSearchListener(SearchListener listener) {
        listeners.remove(listener);
    }

    public void search(int serviceId, String packageName, String keyword) {
        for (SearchListener listener : listeners) {
            listener.onError(keyword, ERROR_NOT_CONNECTED, "global search is not connected", serviceId);
        }
    }

    public void closeSearch() {
        listeners.clear();
    }
}
