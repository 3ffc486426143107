// Stand-in for com.vivo.vipc.databus.interfaces.SyncCall, the maker's vipc data-bus SDK: a request
// whose reply the caller waits for.
package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;

public interface SyncCall {
    Response await(long timeoutMillis);
}
