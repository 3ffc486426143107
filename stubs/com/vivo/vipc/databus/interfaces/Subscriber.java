// Stand-in for com.vivo.vipc.databus.interfaces.Subscriber, the maker's vipc data-bus SDK: receives
// the server's reply to an asynchronous request.
package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;

public interface Subscriber {
    void onResponse(Response response);
}
