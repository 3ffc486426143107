package com.vivo.upgradelibrary.common.query.app.callback;

import com.vivo.upgradelibrary.common.query.QueryThread;

/**
 * The owner of the query threads: told when a query takes over, when a query chain fails and when
 * a query thread ends.
 */
public interface QueryCallback<T> {
    void switchQuery(QueryThread query);

    void onQueryChainFail();

    void onQueryEnd();
}
