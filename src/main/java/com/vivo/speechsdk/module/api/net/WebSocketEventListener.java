/*
 * Receives the events of one websocket connection for statistics: start, open (with a flag for a
 * new or reused socket), text and binary messages, closing, closed, failure, and ping or pong
 * results.
 */
package com.vivo.speechsdk.module.api.net;

/**
 * WebSocket 连接事件(统计用)
 */
public interface WebSocketEventListener {
    /**
     * A listener that does nothing, so holders can keep a non-null listener and fire events
     * without null checks.
     */
    WebSocketEventListener EMPTY = new WebSocketEventListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onOpen(boolean newSocket) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onMessage(byte[] data) {
        }

        @Override
        public void onClosing(int code, String reason) {
        }

        @Override
        public void onClosed(int code, String reason) {
        }

        @Override
        public void onFailure(Throwable t, int code, String msg) {
        }

        @Override
        public void onPing(boolean success, String latency) {
        }

        @Override
        public void onPong(String payload) {
        }
    };

    void onStart();

    void onOpen(boolean newSocket);

    void onMessage(String message);

    void onMessage(byte[] data);

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, int code, String msg);

    /**
     * Has the same signature as VivoWebSocket.PingListener.onPing, where latency is milliseconds
     * as text, or -1 after a missed pong.
     */
    void onPing(boolean success, String latency);

    void onPong(String payload);
}
