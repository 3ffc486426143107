package com.vivo.speechsdk.module.api.net;

/**
 * HTTP 客户端
 */
public interface IHttp {
    /** Runs the request on the calling thread; null when it could not be sent. */
    Resp request(Req req);

    /** Runs the request in the background and answers through the callback. */
    void request(Req req, Callback callback);

    /** Cancels the requests in flight; their callbacks get onFailure with "Canceled". */
    void cancel();
}
