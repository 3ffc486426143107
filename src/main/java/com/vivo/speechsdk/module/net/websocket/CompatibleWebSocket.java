/*
 * Adapts the IWebSocket interface to a single pooled OkhttpWebSocket held per instance. connect
 * turns the Req into an OkHttp Request, then either reuses a matching connection from
 * ConnectionPool2, keyed by URL and engine id, or creates and pools a new one, and then starts the
 * connection. Every other call forwards to that socket. Until connect has set it, those calls do
 * nothing or return false or NOT_YET_CONNECTED.
 */
package com.vivo.speechsdk.module.net.websocket;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.net.utils.UrlUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CompatibleWebSocket implements IWebSocket {
    private static final String TAG = "WebSocketCompatible";
    OkHttpClient client;
    IHostSelector hostSelector;
    ConnectionPool2 pool;
    OkhttpWebSocket socket;
    IConnectionPolicy connectionPolicy;
    /**
     * Used both as part of the pool lookup key and when creating a new socket.
     */
    int engineId;
    /**
     * client, okhttp client
     * IConnectionPolicy 连接池连接策略
     * IHostSelector 路由选择
     */
    public CompatibleWebSocket(ConnectionPool2 pool, OkHttpClient client, IConnectionPolicy connectionPolicy,
                               IHostSelector hostSelector, int engineId) {
        this.pool = pool;
        this.client = client;
        this.connectionPolicy = connectionPolicy;
        this.hostSelector = hostSelector;
        this.engineId = engineId;
    }

    /**
     * 取消链接
     */
    @Override
    public void cancel() {
        if (socket != null) {
            socket.cancel();
        }
    }

    /**
     * 关闭链接
     */
    @Override
    public boolean close(int code, String reason) {
        if (socket != null) {
            return socket.close(code,reason);
        }
        return false;
    }

    /**
     * 建立链接，优先复用连接池中的可用连接
     */
    @Override
    public synchronized void connect(Req req, WebSocketListener listener) {
        Request request = UrlUtils.toRequest(req);
        // The pool is searched by full URL string and engine id; when it returns nothing, a socket
        // kept from an earlier connect stays in use.
        ConnectionPool2.ConnectionCallback conn = pool.get(request.url().toString(), engineId);
        if (conn != null) {
            if (conn instanceof OkhttpWebSocket) {
                socket = (OkhttpWebSocket) conn;
            } else {
                LogUtil.w(TAG, "find a available connection , but not same object");
            }
        }
        // A preload request on an existing socket returns here, so the event listener update and
        // the connect below are skipped.
        if ( socket != null &&
                req.preload()) {
            LogUtil.w(TAG, "find a available connection , do not reconnect");
            return;
        }

        // A new socket takes its caching, retry and ping settings from the Req and is registered
        // in the pool before connecting.
        if (socket == null) {
            socket = new OkhttpWebSocket(pool, client,
                    connectionPolicy, hostSelector, null, req.isCacheEnable(), req.isRetryEnable(),
                    req.pingInterval(),engineId);
            pool.add(socket);

            LogUtil.i(TAG, "create websocket | engine id = " + engineId);
        } else {
            // A reused socket is marked in use again before it reconnects.
            socket.setIntoUse();
        }

        // The event listener reaches the socket only here, so a setEventListener call made after
        // connect takes effect on the next connect.
        socket.setWebSocketEventListener(eventListener);
        // Preload connects with a null listener instead of the caller's.
        if (req.preload()) {
            socket.connect(request,null);
        } else {
            socket.connect(request,listener);
        }

    }

    @Override
    public void ping(String ping) {
        if (socket != null) {
            socket.ping(ping);
        }
    }

    @Override
    public boolean send(String message) {
        if (socket != null) {
            return socket.send(message);
        }
        return false;
    }

    @Override
    public boolean send(byte[] bytes) {
        if (socket != null) {
            return socket.send(bytes);
        }

        return false;
    }

    @Override
    public long queueSize() {
        // Always 0; no send queue is tracked here.
        return 0;
    }

    WebSocketEventListener eventListener;
    @Override
    public void setEventListener(WebSocketEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void start() {
        if (socket != null) {
            socket.start();
        }
    }

    @Override
    public int state() {
        if (socket != null) {
            return socket.getState();
        }
        return AbstractWebSocket.STATE_NOT_YET_CONNECTED;
    }
}
