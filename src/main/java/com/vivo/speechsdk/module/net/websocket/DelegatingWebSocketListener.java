/*
 * Forwards every WebSocketListener callback to a replaceable delegate, so the receiver of events
 * can change while the socket keeps one listener object. The delegate starts as EMPTY_LISTENER,
 * which ignores all events, and each callback also skips a null delegate. Open, closing, closed
 * and failure events are logged; messages are not.
 */
package com.vivo.speechsdk.module.net.websocket;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.WebSocketListener;

/**
 * A {@link WebSocketListener} that delegate to another one for evented processing.
 */
public class DelegatingWebSocketListener implements WebSocketListener {

    public static final String TAG = "SampleWebSocketListener";

    /**
     * Shared no-op listener, so events that arrive before setDelegate are dropped.
     */
    public static final WebSocketListener EMPTY_LISTENER = new WebSocketListener() {
        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onMessage(byte[] data) {
        }

        @Override
        public void onClosed(int code, String reason) {
        }

        @Override
        public void onClosing(int code, String reason) {
        }

        @Override
        public void onFailure(Throwable t, int code, String msg) {
        }

        @Override
        public void onOpen(int code) {
        }
    };

    private WebSocketListener delegate = EMPTY_LISTENER;

    /**
     * Takes effect for the next callback; null is accepted, after which events are dropped.
     */
    public void setDelegate(WebSocketListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onMessage(String message) {
        if (delegate != null) {

            delegate.onMessage(message);
        }

    }

    public WebSocketListener getDelegate() {
        return delegate;
    }

    @Override
    public void onMessage(byte[] data) {
        if (delegate != null) {
            delegate.onMessage(data);
        }
    }

    @Override
    public void onClosed(int code, String reason) {
        LogUtil.i(TAG, "onClosed reason," + reason);
        if (delegate != null) {
            delegate.onClosed(code, reason);
        }
    }

    @Override
    public void onClosing(int code, String reason) {
        LogUtil.i(TAG, "onClosing");
        if (delegate != null) {
            delegate.onClosing(code, reason);
        }
    }

    @Override
    public void onFailure(Throwable t, int code, String msg) {
        LogUtil.i(TAG, "onFailure");
        if (delegate != null) {
            delegate.onFailure(t, code, msg);
        }
    }

    @Override
    public void onOpen(int code) {
        LogUtil.i(TAG, "onOpen");
        if (delegate != null) {
            delegate.onOpen(code);
        }
    }
}
