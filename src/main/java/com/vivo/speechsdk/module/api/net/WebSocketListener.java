/*
 * Session callbacks for a websocket user: open with a code, text or binary messages, the closing
 * handshake, the final close, and failure with a code and message.
 */
package com.vivo.speechsdk.module.api.net;

/**
 * WebSocket 会话回调
 */
public interface WebSocketListener {
    void onOpen(int code);

    void onMessage(String message);

    void onMessage(byte[] data);

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, int code, String msg);
}
