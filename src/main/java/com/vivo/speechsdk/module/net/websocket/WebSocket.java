/*
 * Wraps one OkHttp-based WebSocket so that it can be opened, used for a session, parked idle in
 * ConnectionPool2 and handed out again. doConnect opens a socket or revives an idle one.
 * socketListener drops callbacks from any replaced socket object and forwards the rest to the
 * WebSocketEventListener and to a DelegatingWebSocketListener that fronts the current caller. An
 * int state holds flags (1 connecting, 2 open, 4 idle, 8 in use, 16 failed, 32 closing, 64 closed)
 * that send, close, doConnect and the callbacks check. A Handler on the given Looper runs
 * keep-alive pings, reuse probes and their timeouts in order.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.net.utils.UrlUtils;

import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * WebSocket与URL对应
 */
public class WebSocket extends AbstractWebSocket implements ConnectionPool2.ConnectionCallback {

    private static final String LOG_TAG = "WebSocket";

    /**
     * Current socket. Every socketListener callback compares its argument with this reference, so
     * events from a socket that has been replaced are ignored.
     */
    private VivoWebSocket vivoSocket;
    /**
     * 连接池
     */
    private ConnectionPool2 pool;

    /**
     * Optional extra reuse check in isAvailable. When it is null, only the URL and state decide
     * reuse.
     */
    private IConnectionPolicy connectionPolicy;

    private OkHttpClient httpClient;

    /**
     * Bound to the Looper passed to the constructor, so messageCallback always runs on that
     * Looper's thread.
     */
    private Handler handler;
    /**
     * 连接空闲的时间戳
     */
    private volatile long idleSince;

    /**
     * Message for a latency probe on a reused connection; arg1 carries the probe payload.
     */
    private static final int MSG_DETECT_LATENCY = 100;

    private static final int MSG_PONG = 102;

    private static final int MSG_PING_TIMEOUT = 103;

    private static final int MSG_SEND_PING = 104;
    /**
     * A reuse probe must get its pong within this time, or MSG_PING_TIMEOUT opens a fresh socket.
     */
    private static final int PING_DELAY_MS = 300;

    /**
     * Delay between keep-alive pings while the session is started.
     */
    private static final int PING_INTERVAL_MS = 2000;

    /**
     * Number of keep-alive pings that may go unanswered before the connection is closed as
     * invalid.
     */
    private static final int MAX_DETECT_COUNT = 5;

    /**
     * Counts keep-alive pings since the last pong or text message; it is reset to 0 by either of
     * them.
     */
    private volatile int detectCount;

    /**
     * Never null: setWebSocketEventListener replaces null with EMPTY.
     */
    private WebSocketEventListener eventListener = WebSocketEventListener.EMPTY;

    /**
     * Time the last reuse probe was sent, used to log how long reuse took.
     */
    private volatile long lastDetectTime;
    /**
     * 此连接是否可复用
     */
    private static final int MODE_NORMAL = 10;

    private static final int MODE_REUSE = 11;

    private volatile int reuseMode = MODE_NORMAL;

    /**
     * Installed on a socket parked in the pool, so a server close only removes the connection from
     * the pool.
     */
    private WebSocketListener poolListener = new IdleSocketListener();

    private boolean poolEnabled = true;

    private boolean reuseEnabled = true;

    /**
     * Forwards callbacks to the caller set in doConnect. It is reset to EMPTY_LISTENER once a
     * session ends, so later events reach no caller.
     */
    private DelegatingWebSocketListener dispatcher;

    private ILog log;

    /**
     * Short URL tag plus connection id, appended to log lines. It is set on the first connect.
     */
    private String urlTag = "";

    /**
     * Stripped from both URLs in isAvailable, so hosts that differ only by this suffix still
     * match.
     */
    private static final String ALI_SUFFIX = "-ali";

    /**
     * Zero means use the OkHttpClient's own ping interval in openSocket.
     */
    private int pingInterval;

    private int connectionId;

    /**
     * Set by start and cleared by close and cancel. onOpen uses it to decide whether to hand the
     * connection to the caller or park it idle.
     */
    private volatile boolean started = false;

    /**
     * 用户对系统取消了 cancel
     */
    public static final int USER_STOP = 1002;
    /**
     * 读写协议完成并调用了{@code close(int, String)}
     */
    public static final int WS_PROTOCOL_CLOSE = 1000;
    /**
     * 读写协议完成前取消底层连接
     */
    public static final int WS_PROTOCOL_CANCEL = 1001;

    /**
     * Relays ping results to the event listener and turns pongs into MSG_PONG messages for the
     * handler thread.
     */
    private VivoWebSocket.PingListener pingListener = new VivoWebSocket.PingListener() {
        @Override
        public void onPing(boolean success, String latency) {
            // Ping results from a reuse probe are internal and are not reported.
            if (MODE_REUSE != reuseMode) {
                eventListener.onPing(success, latency);
            }
        }

        @Override
        public void onPong(String payload) {
            // Any pong proves the link is alive, so the keep-alive miss count restarts.
            detectCount = 0;
            log.w(LOG_TAG, "onPong=" + payload + " " + urlTag);
            int lat;
            try {
                lat = Integer.parseInt(payload);
            } catch (NumberFormatException e) {
                log.w(LOG_TAG, "playload=" + payload + " " + urlTag);
                // A payload that is not an integer becomes 10. It then cannot equal MODE_REUSE
                // (11), so only reuseMode can mark such a pong as a reuse answer.
                lat = 10;
            }
            eventListener.onPong(payload);
            // The parsed payload goes as arg1. A probe sent by setIntoUse carries "11", so its
            // pong arrives with arg1 == MODE_REUSE.
            handler.obtainMessage(MSG_PONG, lat, 0).sendToTarget();
            // The pong came in time, so the pending reuse timeout is cancelled.
            handler.removeMessages(MSG_PING_TIMEOUT);
        }
    };

    /**
     * 连接池中的WebSocket添加的Listener，用于监听是否服务端主动给 close，没有处理业务逻辑
     */
    class IdleSocketListener extends WebSocketListener {

        @Override
        public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
            // Answers the server's close frame with a normal close, so the closing handshake
            // completes for an idle socket.
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
            // 正常的关闭不需要处理
            if (1000 == code) {
                log.i(LOG_TAG, "closed normal " + urlTag);
            } else if (1002 == code) {
                log.i(LOG_TAG, "user cancel " + urlTag);
            } else {
                log.i(LOG_TAG, "request close connection code=" + code + " " + urlTag);
            }

            // Whatever the close code, the connection is no longer usable, so the pool forgets it.
            pool.removeConnection(WebSocket.this);
        }

        @Override
        public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
            String msg = StringUtils.concat("idle socket onFailure | ",
                    "error=", t == null ? "null" : t.getMessage(), " ", urlTag);
            log.w(LOG_TAG, msg);
            pool.removeConnection(WebSocket.this);
        }
    }

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PONG:
                    synchronized (WebSocket.this) {
                        boolean newSocket = false;
                        // The pong counts as an answer to a reuse probe if its payload was "11" or
                        // a probe is still pending.
                        if (msg.arg1 == MODE_REUSE || reuseMode == MODE_REUSE) {
                            newSocket = true;
                            // While still connecting, the break leaves the switch with reuseMode
                            // unchanged, so a later pong can finish the reuse.
                            if (checkState(1)) {
                                log.w(LOG_TAG, "open by reuse 0 | " + Integer.toBinaryString(state) + " " + urlTag);
                                // 仍在连接中, 不复位复用模式
                                break;
                            } else {
                                long duration = System.currentTimeMillis() - lastDetectTime;
                                log.i(LOG_TAG, "open by reuse 1 | " + Integer.toBinaryString(state) + " dur=" + duration + " " + urlTag);
                                // Moves the socket from poolListener back to socketListener, so
                                // session messages reach the caller again.
                                vivoSocket.setListener(socketListener);
                                eventListener.onStart();
                                // Passing true tells the listener the connection is reused; onOpen
                                // from socketListener passes false for a fresh one.
                                eventListener.onOpen(newSocket);
                                dispatcher.onOpen(1);
                            }
                        }
                        // Reached for every pong that is not held back above, including keep-alive
                        // pongs, so no probe stays pending.
                        reuseMode = MODE_NORMAL;
                    }
                    break;
                case MSG_PING_TIMEOUT:
                    // 复用失败, 立即重连
                    log.w(LOG_TAG, "connect ping time out | reconnect");
                    reuseMode = MODE_NORMAL;
                    VivoWebSocket oldSocket = vivoSocket;
                    // The new socket is assigned before the old one is closed. Close callbacks
                    // from the old socket then fail the identity check in socketListener and are
                    // dropped.
                    vivoSocket = openSocket(request(), socketListener);
                    if (oldSocket != null) {
                        log.i(LOG_TAG, "socket.close()");
                        oldSocket.close(1000, null);
                    }
                    break;
                case MSG_DETECT_LATENCY:
                    // 开始测速
                    // 记录开始时间
                    lastDetectTime = System.currentTimeMillis();
                    // The payload is the arg1 from setIntoUse, i.e. "11", which onPong later
                    // parses back to MODE_REUSE.
                    vivoSocket.detectLatency(String.valueOf(msg.arg1));
                    // 超时机制
                    Message timeOutMsg = Message.obtain(handler, MSG_PING_TIMEOUT, msg.arg1, 0);
                    handler.sendMessageDelayed(timeOutMsg, PING_DELAY_MS);
                    break;
                case MSG_SEND_PING:
                    synchronized (WebSocket.this) {
                        if (null != vivoSocket) {

                            // With one ping every 2000 ms from start and none answered, the sixth
                            // tick finds detectCount at 5, about 12 s after start, and closes.
                            if (detectCount >= MAX_DETECT_COUNT) {
                                LogUtil.d(LOG_TAG, "exceed MAX_DETECT_COUNT,connect invalid,close socket.");
                                // close also clears started and removes pending pings, so the
                                // chain stops here.
                                close(1006, "connect invalid");
                                break;
                            }

                            detectCount++;
                            LogUtil.d(LOG_TAG, "send ping,detect net if available");
                            vivoSocket.detectLatency(String.valueOf(MSG_SEND_PING));
                            // Each tick schedules the next one, so keep-alive continues until
                            // close, cancel or destroy removes the message.
                            handler.sendEmptyMessageDelayed(MSG_SEND_PING, PING_INTERVAL_MS);
                        }
                    }
                    break;
            }
            return false;
        }
    };


    private WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onMessage(okhttp3.WebSocket webSocket, String text) {
            if (webSocket != vivoSocket) {
                log.w(LOG_TAG, "drop onMessage1 websocket object not same");
                return;
            }
            if (!isLocalMode) {
                log.d(LOG_TAG, "onMessage string text:" + text + ", urlTag:" + urlTag);
            }
            // Text traffic also proves the link is alive, so the miss count resets and the next
            // ping is pushed back a full interval. Binary messages do not do this.
            if (handler.hasMessages(MSG_SEND_PING)) {
                detectCount = 0;
                handler.removeMessages(MSG_SEND_PING);
                handler.sendEmptyMessageDelayed(MSG_SEND_PING, PING_INTERVAL_MS);
            }
            eventListener.onMessage(text);
            dispatcher.onMessage(text);
        }

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
            if (webSocket != vivoSocket) {
                log.w(LOG_TAG, "drop onMessage2 websocket object not same");
                return;
            }
            if (!isLocalMode) {
                log.d(LOG_TAG, "onMessage bytes " + urlTag);
            }
            if (null != bytes) {
                eventListener.onMessage(bytes.toByteArray());
                dispatcher.onMessage(bytes.toByteArray());
            }
        }

        @Override
        public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
            if (webSocket == vivoSocket) {
                log.d(LOG_TAG, "onClosed " + urlTag);
                // 64 marks the connection closed; destroy and onFailure check for it to avoid
                // repeat work.
                setState(64);
                eventListener.onClosed(code, reason);
                dispatcher.onClosed(code, reason);
            } else {
                log.w(LOG_TAG, "drop onClosed websocket object not same");
            }
        }

        @Override
        public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
            if (webSocket == vivoSocket) {
                log.d(LOG_TAG, "onClosing " + urlTag);
                setState(32);
                eventListener.onClosing(code, reason);
                dispatcher.onClosing(code, reason);
            } else {
                log.w(LOG_TAG, "drop onClosing websocket object not same");
            }
        }

        @Override
        public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
            StringBuilder stringBuilder = new StringBuilder();
            if (webSocket == vivoSocket) {
                stringBuilder.append("onFailure | ").append(Integer.toBinaryString(state)).append(" ");
                // 自定义的连接失败
                String body = readBody(response);
                // The event listener hears every failure of the current socket, even one that a
                // fallback below then handles.
                eventListener.onFailure(t, response == null ? 0 : response.code(), body);
                // 这里主要是用来在当前连接中使用的Fallback机制进行连接
                int fallbackResult = 0;
                try {
                    // onConnectFailed may start a fallback connection on this object. A nonzero
                    // result means it did, so the failure is not reported as final.
                    fallbackResult = onConnectFailed(t);
                } catch (Throwable throwable) {
                    log.w(LOG_TAG, "onConnectFailed | " + throwable.getMessage() + " "
                            + urlTag + " " + Integer.toBinaryString(state));
                }

                log.w(LOG_TAG, "onConnectFailed result=" + fallbackResult + " " + urlTag + " " + Integer.toBinaryString(state));
                if (fallbackResult == 0) {
                    // Skipped if the connection was already closed, so a failure after close is
                    // not reported twice.
                    if (state != 64) {
                        // The caller is told of the failure only while it holds the connection
                        // (in-use flag). Its delegate is then cleared so destroy's close notice
                        // does not reach it as well.
                        if (checkState(8)) {
                            dispatcher.onFailure(t, response == null ? 0 : response.code(), body);
                            dispatcher.setDelegate(DelegatingWebSocketListener.EMPTY_LISTENER);
                        }
                        // 调用连接失败
                        setState(16);
                        destroy();
                    }
                }
            } else {
                stringBuilder.append("drop onFailure | ");
            }
            // 追加错误信息
            stringBuilder.append(t == null ? "null" : t.getMessage()).append(" ").append(urlTag);
            log.w(LOG_TAG, stringBuilder.toString());
        }

        @Override
        public void onOpen(okhttp3.WebSocket webSocket, Response response) {
            if (webSocket != vivoSocket) {
                log.w(LOG_TAG, "drop onOpen websocket object not same");
                return;
            }
            synchronized (WebSocket.this) {
                if (checkState(1)) {
                    eventListener.onOpen(false);
                    if (started) {
                        // Long.MAX_VALUE as idle time keeps an in-use connection from looking idle
                        // to the pool.
                        idleSince = Long.MAX_VALUE;
                        // 10 is open (2) plus in use (8).
                        setState(10);
                        log.i(LOG_TAG, "onOpen " + urlTag + " " + Integer.toBinaryString(state));
                        dispatcher.onOpen(0);
                    } else {
                        // keep caller calm, hide open message
                        idleSince = System.currentTimeMillis();
                        // 6 is open (2) plus idle (4), so the pool can hand this socket out later
                        // through setIntoUse.
                        setState(6);
                        log.w(LOG_TAG, "onOpen but user not started, don't notify " + urlTag + " " + Integer.toBinaryString(state));
                    }
                } else if (isIdle()) {
                    log.i(LOG_TAG, "onOpen but already idle" + urlTag);
                } else {
                    // socket should closed or closing, just close it
                    destroy();
                }
            }
            // 连接成功
            onConnectSuccess();
        }
    };

    public synchronized void ping(String playload) {
        // Pings only go out while the connection is open and held by a caller.
        if (vivoSocket != null && checkState(2) && checkState(8)) {
            this.vivoSocket.detectLatency(playload);
        }
    }


    /**
     * Returns false without sending when there is no socket, no text or no open flag; otherwise
     * returns the socket's own send result.
     */
    public boolean send(String text) {
        if (vivoSocket == null) {
            return false;
        }
        if (text == null) {
            return false;
        }
        if (!checkState(2)) {
            return false;
        }
        return this.vivoSocket.send(text);
    }

    /**
     * Same checks as the text send; the array is wrapped in a ByteString for the binary frame.
     */
    public boolean send(byte[] bytes) {
        if (vivoSocket == null) {
            return false;
        }
        if (bytes == null) {
            return false;
        }
        if (!checkState(2)) {
            return false;
        }
        return this.vivoSocket.send(ByteString.of(bytes));
    }

    public synchronized void realClose() {
        // Closes the socket directly, without state changes, callbacks or pool removal.
        this.vivoSocket.close(1000, null);
    }

    /**
     * Returns false when nothing was released: no socket, state 0, or the connection was parked
     * while connecting. Otherwise it returns true, even for codes that have no branch below and
     * leave the connection unchanged.
     */
    public synchronized boolean close(int code, String reason) {
        started = false;
        handler.removeMessages(MSG_SEND_PING);
        if (vivoSocket == null) {
            return false;
        }
        if (state == 0) {
            return false;
        }
        // Cancelling while still connecting with pool and reuse on tries to park the socket.
        // setIntoIdle only changes state if the open flag is already set.
        if (poolEnabled && code == WS_PROTOCOL_CANCEL && checkState(1) && reuseEnabled) {
            setIntoIdle();
            return false;
        } else {
            // Handles an open connection that isHealthy accepts; a connecting or unhealthy one
            // goes straight to destroy.
            if (!checkState(1) && isHealthy()) {
                // 协议完成进行连接释放
                if (code == WS_PROTOCOL_CANCEL) {
                    // 协议完成前释放连接
                    if (poolEnabled) {
                        // 加入连接池并调用退出监听
                        vivoSocket.setListener(poolListener);
                        // The caller hears the session end before the delegate is cleared. After
                        // that the socket waits in the pool under poolListener.
                        dispatcher.onClosed(code, "session end");
                        eventListener.onClosed(code, "session end");
                        dispatcher.setDelegate(DelegatingWebSocketListener.EMPTY_LISTENER);
                        setIntoIdle();
                    } else {
                        // 只是通知用户但是没有加入连接池
                        dispatcher.onClosed(code, "not in pool");
                        eventListener.onClosed(code, "not in pool");
                        dispatcher.setDelegate(DelegatingWebSocketListener.EMPTY_LISTENER);
                        log.i(LOG_TAG, "not in pool | destroy " + urlTag);
                        destroy();
                    }
                }
                if (code == USER_STOP) {
                    log.i(LOG_TAG, "client call | destroy " + urlTag);
                    dispatcher.onClosed(code, "client call");
                    eventListener.onClosed(code, "client call");
                    dispatcher.setDelegate(DelegatingWebSocketListener.EMPTY_LISTENER);
                    // 手动取消
                    destroy();
                }

                // Code 1006 comes from the keep-alive check in MSG_SEND_PING, among other callers.
                if (code == 1006) {
                    log.i(LOG_TAG, reason + " | destroy " + urlTag);
                    dispatcher.onClosed(code, reason);
                    eventListener.onClosed(code, reason);
                    dispatcher.setDelegate(DelegatingWebSocketListener.EMPTY_LISTENER);
                    destroy();
                }
            } else {
                log.i(LOG_TAG, "unHealthy state " + state + " code " + code + " " + urlTag);
                destroy();
            }
        }

        return true;
    }

    @Override
    public long connectTimeout() {
        // connectTimeout comes straight from the shared OkHttpClient.
        return httpClient.connectTimeoutMillis();
    }

    @Override
    public synchronized void doConnect(Request request, final com.vivo.speechsdk.module.api.net.WebSocketListener callback) {
        // 设置当前连接的listener
        dispatcher.setDelegate(callback);
        // State 0 means no socket was ever opened on this object.
        if (state == 0) {
            // 第一次进行开启操作
            this.urlTag = UrlUtils.getUrlTag(request.url().toString()) + " " + connectionId;
            // A retry count above zero is only logged as a reconnect; the open path is the same.
            boolean isReconnect = getRetryCount() > 0;
            StringBuilder sb = new StringBuilder();
            sb.append(isReconnect ? "reconnect " : "connect ")
                    .append("建立握手连接").append(" retry=").append(getRetryCount())
                    .append(" host=").append(request.url().host()).append(" ").append(urlTag);
            log.i(LOG_TAG, sb.toString());
            vivoSocket = openSocket(request, socketListener);
        } else if (checkState(2)) {
            // 已经有开启的WebSocket, 复用连接
            // 启动测速，onOpen 已经在之前被调用过
            log.i(LOG_TAG, "connect 复用已经打开的连接，回调onOpen " + urlTag);
            // setIntoUse acts only if the connection is idle; a connection already in use is left
            // unchanged here.
            setIntoUse();
        } else if (checkState(1)) {
            log.i(LOG_TAG, "正在连接... " + urlTag);
            // 正在连接中, 重新设置ping监听
            if (null != vivoSocket) {
                eventListener.onStart();
                // The new caller's start and ping reporting are hooked onto the socket that is
                // still connecting.
                vivoSocket.setPingListener(pingListener);
            }
        } else {
            log.w(LOG_TAG, "not healthy conn ... " + urlTag + " " + Integer.toBinaryString(state));
        }
    }

    private synchronized void setIntoIdle() {
        if (checkState(2)) {
            long time = System.currentTimeMillis();
            log.i(LOG_TAG, "setIntoIdle " + time + " " + urlTag);
            idleSince = time;
            // Clears in use (8) and sets idle (4): from state 10 (1010b) it gives (2 | 4) = 6
            // (0110b).
            setState((state & ~8) | 4);
        }
    }

    /**
     * 设置进入复用模式, 并进行测速
     */
    @Override
    public synchronized void setIntoUse() {
        // Only an idle connection can be revived; any other state leaves the call without effect.
        if (isIdle()) {
            idleSince = Long.MAX_VALUE;
            setState(10);
            log.i(LOG_TAG, "setIntoUse " + urlTag);
            reuseMode = MODE_REUSE;
            // arg1 MODE_REUSE becomes the probe payload, so its pong can be matched in MSG_PONG.
            Message msg0 = handler.obtainMessage(MSG_DETECT_LATENCY, MODE_REUSE, 0);
            msg0.sendToTarget();
        }
    }

    @Override
    public boolean isIdle() {
        return checkState(4);
    }

    @Override
    public boolean isAvailable(Uri uri) {
        // 对比uri
        try {
            // Only scheme, authority and path are compared; the query string does not affect
            // reuse.
            Uri oldUri = Uri.parse(request().url().toString());
            String newMainUrl = uri.getScheme() + uri.getAuthority() + uri.getPath();
            String oldMainUrl = oldUri.getScheme() + oldUri.getAuthority() + oldUri.getPath();

            // 对比用户自定义的URL是否支持复用
            log.i(LOG_TAG, StringUtils.concat("state ", Integer.toBinaryString(state), " new | ", newMainUrl,
                    " old | ", oldMainUrl, " ", urlTag));

            boolean connectionPolicyResult = true;
            if (null != connectionPolicy) {
                connectionPolicyResult = connectionPolicy.isAvailable(uri, oldUri);
            }
            // Example: new "wss" + "h-ali" + "/asr" and old "wss" + "h" + "/asr" both reduce to
            // "wssh/asr" and match; the connection must also be idle or still connecting.
            return newMainUrl.replace(ALI_SUFFIX, "").equals(oldMainUrl.replace(ALI_SUFFIX, ""))
                && (isIdle() || checkState(1))
                && connectionPolicyResult;
        } catch (Exception e) {
            // Any exception, such as a null uri, counts as not available.
            log.w(LOG_TAG, e.getMessage());
            return false;
        }
    }

    private VivoWebSocket openSocket(Request request, WebSocketListener listener) {
        // The per-connection ping interval wins; zero falls back to the client's setting.
        VivoWebSocket socket = new VivoWebSocket(request, listener, new Random(), pingInterval == 0 ? httpClient.pingIntervalMillis() : pingInterval);
        // The connecting flag is set before connect, so a callback that comes back at once finds
        // checkState(1) true.
        setState(1);
        eventListener.onStart();
        socket.setPingListener(this.pingListener);
        socket.connect(httpClient);
        return socket;
    }

    @Override
    public synchronized void destroy() {
        // Stops keep-alive first, so no ping is sent on a socket being released.
        handler.removeMessages(MSG_SEND_PING);
        int oldState = state;
        boolean isConnecting = (oldState & 1) != 0;
        // Set before any notification, so callbacks triggered below see 64 and do not release
        // again.
        setState(64);
        log.i(LOG_TAG, "destroy | state " + Integer.toBinaryString(oldState) + " " + urlTag);
        // 正在连接中被释放
        if (isConnecting) {
            log.i(LOG_TAG, "socket --cancel-- " + urlTag);
            vivoSocket.cancel();
            // 外部消息通知
            dispatcher.onClosed(1003, "cancel ");
            // 内部触发状态改变
            eventListener.onClosed(1003, "cancel ");
        }

        // 连接错误
        if (oldState == 16) {
            log.i(LOG_TAG, "socket error  " + urlTag);
            dispatcher.onClosed(1006, "connect error ");
            eventListener.onClosed(1006, "connect error ");
        }

        dispatcher.setDelegate(DelegatingWebSocketListener.EMPTY_LISTENER);

        // An already closed connection was removed before, so the pool is called only once for it.
        if (oldState != 64) {
            pool.removeConnection(this);
        }

        // 回收资源
        if (null != vivoSocket) {
            log.i(LOG_TAG, "socket close(1000, null) ");
            // The socket is closed even if it was cancelled above.
            vivoSocket.close(1000, null);
        }
    }

    @Override
    public int getId() {
        return connectionId;
    }

    @Override
    public long idleAtTime() {
        return idleSince;
    }

    /**
     * 调用外部线程
     * @param looper {@link Looper}
     * @param httpClient {@link OkHttpClient}
     */
    public WebSocket(ConnectionPool2 pool, OkHttpClient httpClient, IConnectionPolicy connectionPolicy,
                     IHostSelector hostSelector,
                     Looper looper,
                     boolean poolEnabled,
                     boolean reuseEnabled,
                     int pingInterval,
                     int connectionId) {
        super(reuseEnabled, hostSelector);
        // Every keep-alive, probe and timeout message is handled on this Looper.
        handler = new Handler(looper, messageCallback);
        this.connectionPolicy = connectionPolicy;
        this.pool = pool;
        this.httpClient = httpClient;
        this.poolEnabled = poolEnabled;
        this.reuseEnabled = reuseEnabled;
        // A new connection counts as idle from now until it is put into use.
        this.idleSince = System.currentTimeMillis();
        this.pingInterval = pingInterval;
        this.connectionId = connectionId;
        // Each connection id gets its own logger.
        this.log = LoggerManager.getLogger(connectionId);
        this.dispatcher = new DelegatingWebSocketListener();
    }

    public void setWebSocketEventListener(WebSocketEventListener listener) {
        if (null == listener) {
            eventListener = WebSocketEventListener.EMPTY;
        } else {
            eventListener = listener;
        }
    }

    public synchronized void start() {
        // started is set only if a socket is connecting or open, so onOpen can hand the connection
        // straight to the caller. The keep-alive below is scheduled in any case.
        if (checkState(1) || checkState(2)) {
            started = true;
        }
        log.i(LOG_TAG, "socket start " + urlTag);
        detectCount = 0;
        // First keep-alive tick comes one interval after start; each tick then schedules the next.
        handler.sendEmptyMessageDelayed(MSG_SEND_PING, PING_INTERVAL_MS);
    }

    public void cancel() {
        started = false;
        handler.removeMessages(MSG_SEND_PING);
        if (vivoSocket == null) {
            return;
        }
        // Nothing is cancelled unless the open flag is set.
        if (!checkState(2)) {
            return;
        }
        this.vivoSocket.cancel();
        // Code 1002 is the USER_STOP value, so IdleSocketListener logs it as a user cancel.
        this.vivoSocket.close(1002, null);
        log.d(LOG_TAG, "WebSocket cancel");
    }
}
