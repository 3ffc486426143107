/*
 * WebSocket contract: connect with a request and listener, start, send text or binary frames,
 * ping, then close or cancel; state and queueSize report status.
 */
package com.vivo.speechsdk.module.api.net;

/**
 * WebSocket 连接
 */
public interface IWebSocket {
    void connect(Req req, WebSocketListener listener);

    void start();

    boolean send(String message);

    boolean send(byte[] bytes);

    void ping(String ping);

    boolean close(int code, String reason);

    void cancel();

    int state();

    long queueSize();

    void setEventListener(WebSocketEventListener eventListener);
}
