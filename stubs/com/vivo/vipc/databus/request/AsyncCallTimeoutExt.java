// Stand-in for com.vivo.vipc.databus.request.AsyncCallTimeoutExt, the maker's vipc data-bus SDK: an
// asynchronous call with a time limit (Request.timeoutAsyncCall makes one; the app calls none of
// its members).
package com.vivo.vipc.databus.request;

public class AsyncCallTimeoutExt {
    private final AsyncCallImp call;

    AsyncCallTimeoutExt(AsyncCallImp call) {
        this.call = call;
    }
}
