// Stand-in for com.vivo.vipc.databus.interfaces.AsyncCall, the maker's vipc data-bus SDK: a request
// sent in the background whose reply reaches the subscriber.
package com.vivo.vipc.databus.interfaces;

public interface AsyncCall {
    void onSubscribe(Subscriber subscriber);
}
