// Stand-in for com.vivo.vipc.databus.interfaces.IOnError, the maker's vipc data-bus SDK: told of an
// error while a server handles a request (codes of Response.Code).
package com.vivo.vipc.databus.interfaces;

public interface IOnError {
    void onError(int code, String msg);
}
