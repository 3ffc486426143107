/*
 * Holds the connection state and retry logic shared by each websocket connection, while subclasses
 * supply the actual connect through doConnect and a timeout through connectTimeout. connect picks
 * a host, possibly swapping in one from HostManager, stores the request and listener, and hands
 * off to doConnect. onConnectFailed and onConnectSuccess take the outcome of an attempt. A failure
 * within the timeout and retry budget reconnects on the same thread, either after a 500 ms pause
 * or after a switch between the selector's default and backup hosts. At most one route-selection
 * record goes to the tracker per object, sent either on success or when retrying gives up.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.speechsdk.base.report.EventReporter;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.NetworkError;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;
import com.vivo.speechsdk.module.net.utils.HostManager;
import com.vivo.speechsdk.module.net.utils.NetworkState;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 每一路socket的相同属性
 */
public abstract class AbstractWebSocket {

    /**
     * Return codes of onConnectFailed: 0 means the caller should handle the failure, 1 means a
     * reconnect has already been started.
     */
    public static final int CONNECT_FAILED_DEFAULT = 0;
    public static final int CONNECT_FAILED_RECONNECT = 1;

    /**
     * State values are bit flags so checkState can test several at once; NOT_YET_CONNECTED is 0
     * and therefore never matches a mask.
     */
    public static final int STATE_NOT_YET_CONNECTED = 0;
    public static final int STATE_HAND_SHAKE = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_IDLE = 4;

    public static final int STATE_ACTIVE = 8;
    public static final int STATE_ERROR = 16;
    public static final int STATE_CLOSING = 32;
    public static final int STATE_CLOSED = 64;
    /**
     * Looked up once per object and may be null, in which case reportConnectResult sends nothing.
     */
    private IDataTracker tracker = (IDataTracker) ModuleManager.getInstance().getService("Tracker", null);
    /**
     * Start of the first attempt; retries measure elapsed time against connectTimeout from here.
     */
    private long connectStartTime;
    protected volatile int state = STATE_NOT_YET_CONNECTED;
    protected boolean isLocalMode = false;
    public abstract long connectTimeout();
    private Throwable error;
    private Request request;

    private int retryCount = 0;
    private boolean retryEnabled;
    /**
     * Failures in a row on the current host; once it reaches 2, the next failure switches host
     * instead of waiting.
     */
    private int consecutiveFailures = 0;

    /**
     * Allows at most 4 retries: retryCount runs from 1 to 4, and the fifth failure is final.
     */
    private static final int MAX_RETRY_COUNT = 4;
    private static final int MAX_HOST_FAILURES = 2;
    private static final int RETRY_DELAY_MS = 500;
    private IHostSelector hostSelector;
    /**
     * The request as it was before the first host switch in the current connect call, used to
     * label the final report.
     */
    private Request fallbackRequest;
    private WebSocketListener listener;
    /**
     * Set after the first report so each object uploads at most one route result.
     */
    private boolean reported = false;


    /*
     * 判断当前的链接状态，不同状态通过 & 进行判断
     * 例如：判断是否为握手或打开状态，可传入 STATE_HAND_SHAKE | STATE_OPEN
     */
    public boolean checkState(int state) {
        // Example: state OPEN (2) against HAND_SHAKE|OPEN (3) gives 2 & 3 = 2, so true;
        // checkState(STATE_NOT_YET_CONNECTED) is always false.
        return (this.state & state) != 0;
    }

    public void connect(Request request, WebSocketListener listener) {
        // Only set while zero, so a repeated connect on the same object keeps timing from the
        // first call.
        if (connectStartTime == 0) {
            connectStartTime = SystemClock.elapsedRealtime();
        }
        // Cleared so that a host switch from an earlier connect call does not label this attempt's
        // report.
        fallbackRequest = null;
        String host = request.url().host();
        // The preferred host from HostManager replaces the URL host only on a strong network and
        // only when the requested host is the selector's default or backup; unknown hosts are left
        // untouched.
        if (NetworkState.isNetworkStrong() && !isUnknownHost(host)) {
            String bestHost = HostManager.getInstance().selectHost(hostSelector);
            if (!TextUtils.isEmpty(bestHost)) {
                //更换url的host
                host = bestHost;
                this.request = withHost(request, host);
            } else {
                this.request = request;
            }
        } else {
            this.request = request;
        }
        this.listener = listener;
        // Reported before every attempt, including each reconnect.
        EventReporter.getInstance().report(10000, this.request.url().toString());

        doConnect(this.request, listener);
    }

    public abstract void doConnect(Request request,WebSocketListener listener);

    /**
     * Healthy means not in error, closing or closed; a socket that is not yet connected counts as
     * healthy.
     */
    public boolean isHealthy() {
        return state != AbstractWebSocket.STATE_ERROR &&
                state != AbstractWebSocket.STATE_CLOSED &&
                state != AbstractWebSocket.STATE_CLOSING;
    }


    protected synchronized int getState() {
        return state;
    }

    protected int getRetryCount() {
        return retryCount;
    }

    /**
     * Decides whether a failed attempt is retried and returns the matching CONNECT_FAILED code.
     */
    public int onConnectFailed(Throwable error) {
        long now = SystemClock.elapsedRealtime();
        long dur = now - connectStartTime;
        String host = request().url().host();
        this.error = error;
        // CONNECT_FAILED_RECONNECT is 1, the same bit as STATE_HAND_SHAKE, so this test passes
        // only while the state has that bit set; the timeout is measured from the first connect,
        // not from this attempt.
        if (retryEnabled && dur < connectTimeout() && checkState(CONNECT_FAILED_RECONNECT)) {
            if (retryCount < MAX_RETRY_COUNT) {

                // Without a selector no retry is made and retryCount is left unchanged.
                if (hostSelector == null) {
                    return CONNECT_FAILED_DEFAULT;
                }

                retryCount++;

                // Known hosts go through handleReconnectFailure, which may switch between default
                // and backup; the reconnect then runs synchronously inside this call.
                if (!isUnknownHost(host)) {
                    // 使用了已知域名进行重连
                    handleReconnectFailure(error.getMessage());

                } else {
                    // 未知 host，直接延时重连
                    sleepQuietly(RETRY_DELAY_MS);
                    reconnect();
                }
                return CONNECT_FAILED_RECONNECT;
            }
        }
        // Giving up: the result is reported once as final, with zero duration and the code derived
        // from the last error.
        if (retryEnabled && checkState(CONNECT_FAILED_RECONNECT) && !reported) {
            reportConnectResult(NetworkError.getProfessionalNetworkCodeByThrowable(this.error), 1, 0);
        }
        return CONNECT_FAILED_DEFAULT;
    }
    public void onConnectSuccess() {
        // Only default or backup hosts are added to HostManager, which connect may later pick
        // from.
        if (!isUnknownHost(request.url().host())) {
            //使用已知域名连接成功
            HostManager.getInstance().addHost(request.url().host());
        }
        if (retryEnabled) {
            long now = SystemClock.elapsedRealtime();
            long time = now - connectStartTime;
            // Non-final report carrying the time since the first connect; the error code comes
            // from the last failure, if any.
            reportConnectResult(NetworkError.getProfessionalNetworkCodeByThrowable(this.error), 0, time);
        }
    }
    private void reconnect() {
        // Resets the state before calling doConnect again with the possibly switched request and
        // the listener given to connect.
        setState(STATE_NOT_YET_CONNECTED);
        EventReporter.getInstance().report(10000, request.url().toString());
        doConnect(request,listener);
    }

    /**
     * Trace on the default host with plain timeouts: failures 1 and 2 raise consecutiveFailures to
     * 1 and 2, with a 500 ms wait each; failure 3 switches to the backup and resets the count to
     * 0. A message containing "Connection reset" on the default host switches at once.
     */
    private void handleReconnectFailure(String errorMessage) {
        String currentHost = request().url().host();
        if (consecutiveFailures >= MAX_HOST_FAILURES ||
                (errorMessage != null && errorMessage.contains("Connection reset") && currentHost.contains(hostSelector.defaultHost()))) {
            consecutiveFailures = 0;

            // Keeps only the first pre-switch request, so later switches back and forth do not
            // overwrite it.
            if (fallbackRequest == null) {
                fallbackRequest =  request;
            }
            request = switchHost(hostSelector);

        } else {
            consecutiveFailures++;
            sleepQuietly(RETRY_DELAY_MS);
        }
        reconnect();
    }
    protected synchronized void setState(int state) {
        if (this.state != state) {
            this.state = state;
        }
    }

    /**
     * Uses exact equality, while switchHost matches with contains.
     */
    private boolean isUnknownHost(String host) {
        return TextUtils.isEmpty(host) || hostSelector == null || (!host.equals(hostSelector.defaultHost()) && !host.equals(hostSelector.backupHost()));
    }

    /**
     * Returns an empty string for a null response but null when there is no body or reading it
     * fails; body.string() consumes the body, so it can be read only once.
     */
    protected String readBody(Response response) {
        if (response == null) {
            return "";
        }
        try {
            ResponseBody body = response.body();
            if (body != null) {
                return body.string();
            }
        } catch (IOException ignore) {
        }

        return null;
    }
    /**
     * Builds a copy of the request with only the URL host replaced.
     */
    private Request withHost(Request request, String host) {
        return request.newBuilder()
                .url(request.url().newBuilder().host(host).build())
                .build();
    }

    /**
     * Blocks the calling thread; an interrupt ends the wait early and is swallowed, which clears
     * the thread's interrupt flag.
     */
    private void sleepQuietly(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignore) {
        }
    }
    /**
     * Toggles between the default and backup hosts using substring matches; the default check
     * comes first, and a host matching neither is returned unchanged.
     */
    private Request switchHost(IHostSelector hostSelector) {
        Request current = request();
        String currentHost = current.url().host();
        if (currentHost.contains(hostSelector.defaultHost())) {
            current = current.newBuilder()
                    .url(current.url().newBuilder()
                            .host(hostSelector.backupHost())
                            .build())
                    .build();
        } else if (currentHost.contains(hostSelector.backupHost())) {
            current = request().newBuilder()
                    .url(current.url().newBuilder()
                    .host(hostSelector.defaultHost())
                            .build()).build();
        }
        return current;
    }
    /**
     * Uploads one tracker event of type 9; it is skipped with no tracker, in local mode, or once a
     * result has already been reported.
     */
    private synchronized void reportConnectResult(int errcode, int isFinal, long elapsed) {
        if (tracker == null || isLocalMode || reported) {
            return;
        }
        // 收集路由选择数据
        HashMap<String, String> map = new HashMap<>();
        // 重试次数
        map.put("retry", String.valueOf(retryCount));
        // For a final report after a host switch, the host type is taken from the request as it
        // was before switching.
        if (isFinal != 0 && fallbackRequest != null) {
            map.put("host", String.valueOf(hostType(fallbackRequest.url().host())));
        } else {
            map.put("host", String.valueOf(hostType(request.url().host())));
        }
        map.put("net", String.valueOf(NetworkState.getNetworkLevel(ModuleManager.getInstance().getSpeechContext().getContext())));
        // 耗时
        map.put("dur", String.valueOf(elapsed));
        map.put("errcode", String.valueOf(errcode));
        map.put("final", String.valueOf(isFinal));
        tracker.upload(9, map);
        reported = true;
    }

    /**
     * Order matters: "aispeech-ali..." also starts with "aispeech", so the ali prefixes are tested
     * first. Examples: "aispeech-ali.x" gives 1, "asr-v2.x" gives 0, "tts.x" gives 2, and empty or
     * anything else gives 3.
     */
    private int hostType(String host) {
        int type = 3;
        if (TextUtils.isEmpty(host)){
            type = 3;
        }else if (host.startsWith("aispeech-ali") || host.startsWith("asr-ali-v2")) {
            type = 1;
        } else if (host.startsWith("aispeech") || host.startsWith("asr-v2")) {
            type = 0;
        } else if (host.startsWith("tts")){
            type = 2;
        }
        return type;
    }

    public AbstractWebSocket(boolean retryEnabled, IHostSelector hostSelector) {
        // Local mode is read once here and suppresses all route reports.
        isLocalMode = ModuleManager.getInstance().getSpeechContext().isLocalMode();
        this.retryEnabled = retryEnabled;
        this.hostSelector = hostSelector;
    }

    public Request request() {
        return request;
    }
}
