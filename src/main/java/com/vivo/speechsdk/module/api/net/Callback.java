/*
 * Async HTTP results, either a failure with code and message or a response, each with its request.
 */
package com.vivo.speechsdk.module.api.net;

/**
 * 异步请求回调
 */
public interface Callback {
    void onFailure(Req req, int code, String msg);

    void onResponse(Req req, Resp resp);
}
