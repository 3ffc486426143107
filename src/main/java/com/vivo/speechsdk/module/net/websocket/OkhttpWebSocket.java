/*
 * Wraps an OkHttp WebSocket as one connection that ConnectionPool2 can hand out, park as idle and
 * reuse. doConnect either opens a new socket through openSocket or, if this one is already open,
 * replays onStart/onOpen to the new caller. socketListener turns each OkHttp callback into a state
 * change and forwards it to two listeners: eventListener, set by setWebSocketEventListener, and
 * dispatcher, which delegates to the listener passed to doConnect. close either parks the
 * connection in the pool as idle or destroys it, and destroy removes it from the pool.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.net.utils.UrlUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is a set of flag values: 1 while connecting, 2 once open, 4 idle, 8 in use, 16 after a
 * failure, 32 closing and 64 destroyed or closed. Methods that touch shared state are synchronized
 * on this instance, as is onOpen.
 */
public class OkhttpWebSocket extends AbstractWebSocket implements ConnectionPool2.ConnectionCallback {
    private static final String TAG = "OkhttpWebSocket";
    /**
     * Close code sent by cancel; close also treats it as a request to destroy rather than park the
     * connection.
     */
    public static final int USER_STOP = 1002;

    public static final int WS_PROTOCOL_CANCEL = 1001;
    public static final int WS_PROTOCOL_CLOSE = 1000;
    private static final String ALI_SUFFIX = "-ali";

    private ConnectionPool2 pool;
    private OkHttpClient client;

    private okhttp3.WebSocket socket;
    private int connectionId;

    private WebSocketEventListener eventListener = WebSocketEventListener.EMPTY;

    private DelegatingWebSocketListener dispatcher;

    /**
     * Only pooled connections are parked as idle after a 1001 close; unpooled ones are destroyed.
     */
    private boolean pooled = true;
    private boolean reusable = true;
    /**
     * Set to Long.MAX_VALUE while in use, so the connection never looks idle long enough to be
     * evicted; set to the current time when it becomes idle.
     */
    private volatile long idleSince;
    private Request request2;
    private String connectionTag = "";
    private int pingIntervalMs;
    private IConnectionPolicy connectionPolicy;
    private ILog logger;

    /**
     * Set by start and cleared by cancel and close; onOpen and onFailure only notify the
     * dispatcher when it is set, or when onFailure finds the connection in use.
     */
    private volatile boolean userStarted = false;

    /**
     * Does nothing unless the socket is open (2). For example, state 10 (open and in use) becomes
     * 6 (open and idle).
     */
    private synchronized void setIntoIdle() {
        if (!checkState(2)) {
            return;
        }
        long now = System.currentTimeMillis();
        logger.i(TAG, "setIntoIdle " + now + " " + connectionTag);
        idleSince = now;
        // clear the in-use bit (8) and mark as idle (4)
        setState((this.state & (~8)) | 4);
    }

    /**
     * Returns false instead of sending when there is no socket, the data is null or the socket is
     * not open; otherwise it returns OkHttp's queueing result.
     */
    public boolean send(String data) {
        if (socket == null) {
            return false;
        }
        if (data == null) {
            return false;
        }
        if (!checkState(2)) {
            return false;
        }
        return socket.send(data);
    }

    public boolean send(byte[] data) {
        if (socket == null) {
            return false;
        }
        if (data == null) {
            return false;
        }
        if (!checkState(2)) {
            return false;
        }
        return socket.send(ByteString.of(data));
    }

    @Override
    public boolean isIdle() {
        return checkState(4);
    }

    /**
     * A non-zero ping interval replaces client with a rebuilt copy, so the connectTimeout reported
     * later comes from that copy. State moves to connecting before the socket is created, so an
     * early onOpen passes its check for state 1.
     */
    private okhttp3.WebSocket openSocket(Request request, WebSocketListener listener) {
        if (pingIntervalMs != 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            builder.pingInterval(pingIntervalMs, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        setState(1);
        eventListener.onStart();
        return client.newWebSocket(request, listener);
    }

    public OkhttpWebSocket(ConnectionPool2 pool, OkHttpClient okHttpClient,
                           IConnectionPolicy policy,
                           IHostSelector selector,
                           Looper looper,
                           boolean pooled,
                           boolean reusable,
                           int pingIntervalMs, int connectionId) {
        super(reusable, selector);
        this.connectionPolicy = policy;
        this.pool = pool;
        this.connectionId = connectionId;
        this.logger = LoggerManager.getLogger(connectionId);
        this.client = okHttpClient;
        this.pooled = pooled;
        this.reusable = reusable;
        this.idleSince = System.currentTimeMillis();
        this.pingIntervalMs = pingIntervalMs;
        this.dispatcher = new DelegatingWebSocketListener();
    }

    /**
     * Before logging, a non-empty data.audio field is replaced with a placeholder so audio
     * payloads stay out of the logs; text that is not JSON is logged as it is.
     */
    private void logJsonMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                String audioStr = data.optString("audio");
                if (!TextUtils.isEmpty(audioStr)) {
                    data.put("audio", "xxxx");
                }
            }
            logger.d(TAG, "onMessage string text " + json.toString());
        } catch (JSONException e) {
            logger.d(TAG, "onResult | " + message);
        }
    }

    /**
     * Each callback informs eventListener before the dispatcher, so the listener that only watches
     * events sees every event, even when the dispatcher has been emptied.
     */
    private final WebSocketListener socketListener = new WebSocketListener() {

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, String text) {
            if (!isLocalMode) {
                logger.d(TAG, "onMessage String " + connectionTag);
            }
            eventListener.onMessage(text);
            dispatcher.onMessage(text);
        }

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
            if (!isLocalMode) {
                logger.d(TAG, "onMessage bytes " + connectionTag);
            }
            if (bytes != null) {
                eventListener.onMessage(bytes.toByteArray());
                dispatcher.onMessage(bytes.toByteArray());
            }
        }

        @Override
        public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
            logger.d(TAG, "onClosing " + connectionTag);
            setState(32);
            eventListener.onClosing(code, reason);
            dispatcher.onClosing(code, reason);
        }

        @Override
        public void onClosed(okhttp3.WebSocket socket, int code, String reason) {
            logger.d(TAG, "onClosed " + connectionTag);
            setState(64);
            eventListener.onClosed(code, reason);
            dispatcher.onClosed(code, reason);
        }

        @Override
        public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
            logger.w(TAG, "onFailure | " + (t == null ? "null" : t.getMessage()) + " " + connectionTag + " " + Integer.toBinaryString(state) + " " + (socket != null ? socket.hashCode() : "null"));
            // Reads the body before onConnectFailed runs; a missing response is reported with code
            // 0.
            String body = readBody(response);
            eventListener.onFailure(t, response == null ? 0 : response.code(), body);
            int handle = 0;
            try {
                handle = onConnectFailed(t);
            } catch (Throwable e) {
                logger.w(TAG, "onConnectFailed | " + e.getMessage() + " " + connectionTag);
            }
            // A non-zero result from onConnectFailed means the failure was handled there, for
            // example by a retry, so the connection is kept. A connection already closed (64) is
            // also left alone.
            if (handle == 0 && state != 64) {
                // A connection opened in advance that nobody has claimed fails silently; only an
                // active user is told.
                if (checkState(8) || userStarted) {
                    dispatcher.onFailure(t, response == null ? 0 : response.code(), body);
                }
                setState(16);
                destroy();
            }
        }

        @Override
        public void onOpen(okhttp3.WebSocket webSocket, Response response) {
            synchronized (OkhttpWebSocket.this) {
                // Only a connection still connecting (1) moves forward. If it is already idle the
                // open is ignored; any other state means it was closed while connecting, so the
                // new socket is destroyed.
                if (checkState(1)) {
                    eventListener.onOpen(false);
                    if (userStarted) {
                        idleSince = Long.MAX_VALUE;
                        // 10 marks the socket open and in use; the 0 passed to onOpen tells the
                        // caller this is a new connection and not a reused one (1 in doConnect).
                        setState(10);
                        logger.i(TAG, "onOpen " + connectionTag + " " + Integer.toBinaryString(state) + " " + socket.hashCode());
                        dispatcher.onOpen(0);
                    } else {
                        idleSince = System.currentTimeMillis();
                        // Opened before start was called: parked as open and idle (6), with the
                        // idle clock started, so a later doConnect can claim it.
                        setState(6);
                        logger.w(TAG, "onOpen but user not started, don't notify " + connectionTag + " " + Integer.toBinaryString(state));
                    }
                } else if (isIdle()) {
                    logger.i(TAG, "onOpen but already idle" + connectionTag);
                } else {
                    logger.i(TAG, "onOpen but destroy " + connectionTag);
                    destroy();
                }
            }
            onConnectSuccess();
        }
    };

    public void setWebSocketEventListener(WebSocketEventListener listener) {
        if (listener == null) {
            this.eventListener = WebSocketEventListener.EMPTY;
        } else {
            this.eventListener = listener;
        }
    }

    /**
     * Only acts on an open socket. It cancels the socket and then closes it with USER_STOP.
     */
    public void cancel() {
        userStarted = false;
        if (socket == null) {
            return;
        }
        if (!checkState(2)) {
            return;
        }
        socket.cancel();
        socket.close(USER_STOP, null);
        logger.d(TAG, "OkhttpWebSocket cancel");
    }

    /**
     * Returns false when nothing was closed or the connection was only parked, and true when it
     * was destroyed or a close was signalled.
     */
    public synchronized boolean close(int code, String reason) {
        userStarted = false;
        if (socket == null) {
            return false;
        }
        if (state == 0) {
            return false;
        }
        // 正常结束会话。
        if (pooled && code == WS_PROTOCOL_CANCEL && checkState(1) && reusable) {
            // A 1001 close while still connecting on a reusable pooled connection is parked
            // instead of destroyed. setIntoIdle is skipped unless the socket is already open.
            setIntoIdle();
            return false;
        }
        // A half-open or unhealthy connection is always destroyed, whatever code was passed.
        if (checkState(1) || !isHealthy()) {
            logger.i(TAG, "unHealthy state " + state + " code " + code + " " + connectionTag);
            destroy();
            return true;
        } else {

            // Swapping the delegate to EMPTY_LISTENER after the close callback keeps later socket
            // events from reaching the caller whose session ended.
            if (code == WS_PROTOCOL_CANCEL) {
                // 放入连接池的才调用放回
                if (pooled) {
                    dispatcher.onClosed(code, "session end");
                    eventListener.onClosed(code, "session end");
                    dispatcher.setDelegate(DelegatingWebSocketListener.EMPTY_LISTENER);
                    setIntoIdle();
                } else {
                    dispatcher.onClosed(code, "not in pool");
                    eventListener.onClosed(code, "not in pool");
                    dispatcher.setDelegate(DelegatingWebSocketListener.EMPTY_LISTENER);
                    logger.i(TAG, "not in pool | destroy " + connectionTag);
                    destroy();
                }
            }
            // Any code other than 1001 or 1002 changes nothing here but still returns true.
            if (code == USER_STOP) {
                logger.i(TAG, "client call | destroy " + connectionTag);
                dispatcher.onClosed(code, "client call");
                eventListener.onClosed(code, "client call");
                dispatcher.setDelegate(DelegatingWebSocketListener.EMPTY_LISTENER);
                destroy();

            }

            return true;
        }
    }

    public synchronized void ping(String message) {

    }

    public synchronized void realClose() {
        socket.close(1000, null);
    }

    /**
     * Captures the connecting bit before the state becomes 64, because a socket that never opened
     * gets no onClosed from OkHttp, so close 1003 is reported here. The check on 64 keeps a
     * repeated destroy from removing it from the pool twice.
     */
    @Override
    public synchronized void destroy() {
        int oldState = state;
        boolean isPendingState = ((oldState & 1) != 0);
        setState(64);
        logger.e(TAG, "destroy | state " + Integer.toBinaryString(oldState) + " " + connectionTag + " " + (socket != null ? socket.hashCode() : "null"));
        if (isPendingState) {
            logger.i(TAG, "socket --cancel-- " + connectionTag);
            socket.cancel();
            dispatcher.onClosed(1003, "cancel ");
            eventListener.onClosed(1003, "cancel ");
        }
        if (oldState != 64) {
            pool.remove(this);
        }
        if (socket != null) {
            logger.i(TAG, "socket close(1000, null) ");
            socket.close(1000, null);
        }
    }

    /**
     * The delegate is replaced first, so even a reused connection reports to the new caller. State
     * 0 opens a new socket; an open socket is claimed and gets onOpen(1) at once; a connecting
     * socket only gets onStart and reports onOpen later through socketListener.
     */
    @Override
    public synchronized void doConnect(Request request, com.vivo.speechsdk.module.api.net.WebSocketListener listener) {
        dispatcher.setDelegate(listener);
        if (state == 0) {
            this.request2 = request;
            // The tag joins the log-formatted URL and the connection id, and is added to every log
            // line for this connection.
            connectionTag = (UrlUtils.formatForLog(this.request2.url().toString())) + " " + connectionId;
            StringBuilder sb = new StringBuilder(getRetryCount() > 0 ? "reconnect " : "connect ")
                    .append("建立握手连接").append(" retry=")
                    .append(getRetryCount())
                    .append(" host=")
                    .append(request.url().host())
                    .append(" ")
                    .append(connectionTag);
            socket = openSocket(request, socketListener);
            sb.append(" ").append(socket.hashCode());
            logger.i(TAG, sb.toString());
        } else if (checkState(2)) {
            logger.i(TAG, "connect 复用已经打开的连接，回调onOpen " + connectionTag + " " + socket.hashCode());
            setIntoUse();
            eventListener.onStart();
            eventListener.onOpen(true);
            dispatcher.onOpen(1);
        } else if (checkState(1)) {
            logger.i(TAG, "正在连接... " + connectionTag + " " + socket.hashCode());
            eventListener.onStart();
        } else {
            logger.w(TAG, "not healthy conn ... " + connectionTag + " " + Integer.toBinaryString(state));
        }
    }

    @Override
    public int getId() {
        return connectionId;
    }

    @Override
    public long connectTimeout() {
        return client.connectTimeoutMillis();
    }

    @Override
    public long idleAtTime() {
        return idleSince;
    }

    @Override
    public boolean isAvailable(Uri uri) {
        try {
            Uri oldUrl = Uri.parse(request2.url().toString());
            String newHost = uri.getScheme() + uri.getAuthority() + uri.getPath();
            String oldHost = oldUrl.getScheme() + oldUrl.getAuthority() + oldUrl.getPath();
            logger.i(TAG, StringUtils.concat("state ",
                    Integer.toBinaryString(state),
                    " new | ", newHost, " old | ", oldHost, " ", connectionTag));
            boolean available = true;
            if (connectionPolicy != null) {
                available = connectionPolicy.isAvailable(uri, oldUrl);
            }
            return newHost.replace(ALI_SUFFIX, "")
                    .equals(oldHost.replace(ALI_SUFFIX, ""))
                    && (isIdle() || checkState(1))
                    && available;
        } catch (Exception e) {
            logger.w(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    public Request request() {
        return request2;
    }

    /**
     * Does nothing unless the connection is idle; it then clears the idle clock and marks the
     * connection open and in use (10).
     */
    @Override
    public synchronized void setIntoUse() {
        if (isIdle()) {
            idleSince = Long.MAX_VALUE;
            setState(10);
            logger.i(TAG, "setIntoUse " + connectionTag);
        }
    }

    /**
     * Only takes effect while connecting or open, so calling start after a close or failure does
     * not mark the user as started.
     */
    public synchronized void start() {
        if (checkState(1) || checkState(2)) {
            userStarted = true;
        }
    }
}
