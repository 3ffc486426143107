/*
 * Singleton client that opens one WebSocket through OkHttp and turns its events into
 * ITaskClientCallback calls. build() runs reconnectWebSocket(), whose background thread creates a
 * new OkHttpClient and WebSocket and stores both in static fields. The listener then updates the
 * static isOpen flag and passes text messages as onSuccess, and close or failure as onFail, to
 * whichever callback setMCallback last stored. destroy() closes that socket and shuts down the
 * client's dispatcher and connection pool. All of this state is static, so every user of INSTANCE
 * shares one socket, one client and one callback.
 */
package com.vivo.ai.gptagent.taskmanager.client.adapter;

import android.content.Context;

import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest;
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse;
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback;
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientObserver;
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient;
import com.vivo.ai.gptagent.taskmanager.util.LogUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import m9.d_2;
import m9.v_2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import u9.f_2;

public final class TaskClientWebSocket implements ITaskClient {
    @NotNull
    public static final String TAG = "TaskClientWebSocket";

    /**
     * Unlike mCallback, no listener event reads this; it is reached only through getCallback and
     * setCallback.
     */
    public static ITaskClientObserver callback;
    @Nullable
    private static ITaskClientCallback mCallback;
    @NotNull
    public static OkHttpClient okHttpClient;
    /**
     * Starts false, becomes true on open and on each received message, and false again on close or
     * failure.
     */
    private static boolean isOpen;
    @NotNull
    public static WebSocket webSocket;
    public static final TaskClientWebSocket INSTANCE = new TaskClientWebSocket();




    private TaskClientWebSocket() {
    }

    /**
     * Each call starts a new thread that builds a fresh client and socket and overwrites the
     * static fields; the earlier socket is closed only if destroy() ran first.
     */
    private final void reconnectWebSocket() {
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    // Runs before any client is made, so if it throws, the thread ends through
                    // sneakyThrow and neither static field is set.
                    InetAddress localHost = InetAddress.getLocalHost();
                    Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(localHost, 8888));
                    new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS);
                    Request request = new Request.Builder().url("").build();
                    // The client must be stored first, because the next statement reads it back
                    // through getOkHttpClient() to open the socket.
                    TaskClientWebSocket.INSTANCE.setOkHttpClient(new OkHttpClient().newBuilder().proxy(proxy).build());
                    // newWebSocket returns at once; the listener methods below run later on
                    // OkHttp's threads as the connection opens, receives text or ends.
                    TaskClientWebSocket.INSTANCE.setWebSocket(TaskClientWebSocket.INSTANCE.getOkHttpClient().newWebSocket(request, new WebSocketListener() {
                        @Override // okhttp3.WebSocketListener
                        public void onClosed(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                            f_2.f(webSocket, "webSocket");
                            f_2.f(reason, "reason");
                            LogUtils.d(TAG, "webSocket onClosed");
                            // The response handed to onFail is freshly built with nothing set, so
                            // the callback learns what happened only from the message text.
                            setOpen(false);
                            TaskResponse response = new TaskResponse.Builder().build();
                            ITaskClientCallback callback = getMCallback();
                            if (callback != null) {
                                callback.onFail("webSocket onClosed ", response);
                            }
                        }

                        @Override // okhttp3.WebSocketListener
                        public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, @Nullable Response response) {
                            f_2.f(webSocket, "webSocket");
                            f_2.f(t, "t");
                            LogUtils.d(TAG, "webSocket onFailure");
                            // A failure clears the flag and reports onFail with an empty
                            // TaskResponse.
                            setOpen(false);
                            TaskResponse taskResponse = new TaskResponse.Builder().build();
                            ITaskClientCallback callback = getMCallback();
                            if (callback != null) {
                                callback.onFail("webSocket onFailure ", taskResponse);
                            }
                        }

                        @Override // okhttp3.WebSocketListener
                        public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
                            f_2.f(webSocket, "webSocket");
                            f_2.f(text, "text");
                            LogUtils.d(TAG, "Received message: " + text);
                            // Every text frame marks the socket open again and becomes one
                            // onSuccess call whose body is the raw text; receiving {"a":1} gives a
                            // response with body {"a":1}.
                            setOpen(true);
                            TaskResponse response = new TaskResponse.Builder().build();
                            response.setBody(text);
                            ITaskClientCallback callback = getMCallback();
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }

                        @Override // okhttp3.WebSocketListener
                        public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
                            f_2.f(webSocket, "webSocket");
                            f_2.f(response, "response");
                            // A fixed text frame goes out as soon as the handshake completes,
                            // before the flag is set.
                            webSocket.send("Hello, world!");
                            LogUtils.d(TAG, "webSocket onOpen");
                            setOpen(true);
                        }
                    }));
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        }).start();
        v_2 unit = v_2.a;
    }
    @Override // com.vivo.ai.gptagent.taskmanager.client.ITaskClient
    @NotNull
    public ITaskClient build(@NotNull Context context) {
        f_2.f(context, "context");
        // Every build() reconnects, even when a socket already exists.
        reconnectWebSocket();
        return this;
    }

    /**
     * When the field is null, f_2.r is called with the field name and the method returns null
     * instead of an observer.
     */
    @NotNull
    public final ITaskClientObserver getCallback() {
        ITaskClientObserver observer = callback;
        if (observer != null) {
            return observer;
        }
        f_2.r("callback");
        return null;
    }
    @Nullable
    public final ITaskClientCallback getMCallback() {
        return mCallback;
    }
    @NotNull
    public final OkHttpClient getOkHttpClient() {
        // getOkHttpClient and getWebSocket follow the same pattern, so calling either before
        // reconnectWebSocket's thread has stored a value reaches the f_2.r path.
        OkHttpClient client = okHttpClient;
        if (client != null) {
            return client;
        }
        f_2.r("okHttpClient");
        return null;
    }
    @NotNull
    public final WebSocket getWebSocket() {
        WebSocket socket = webSocket;
        if (socket != null) {
            return socket;
        }
        f_2.r("webSocket");
        return null;
    }
    public final boolean isOpen() {
        return isOpen;
    }
    @Override // com.vivo.ai.gptagent.taskmanager.client.ITaskClient
    public void registerClientObserver(@NotNull TaskRequest taskRequest, @NotNull ITaskClientObserver observer) {
        f_2.f(taskRequest, "taskRequest");
        f_2.f(observer, "observer");
    }

    public final void setCallback(@NotNull ITaskClientObserver observer) {
        f_2.f(observer, "<set-?>");
        callback = observer;
    }
    public final void setMCallback(@Nullable ITaskClientCallback taskClientCallback) {
        mCallback = taskClientCallback;
    }
    public final void setOkHttpClient(@NotNull OkHttpClient client) {
        f_2.f(client, "<set-?>");
        okHttpClient = client;
    }
    public final void setOpen(boolean open) {
        isOpen = open;
    }
    public final void setWebSocket(@NotNull WebSocket socket) {
        f_2.f(socket, "<set-?>");
        webSocket = socket;
    }

    @Override // com.vivo.ai.gptagent.taskmanager.client.ITaskClient
    public void unregisterClientObserver(@NotNull TaskRequest taskRequest) {
        f_2.f(taskRequest, "taskRequest");
    }

    @Override // com.vivo.ai.gptagent.taskmanager.client.ITaskClient
    public void destroy() {
        // Closes the shared socket and releases the client's threads and connections; the next
        // build() makes new ones.
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code; if OkHttp later reports onClosed, the
            // listener clears isOpen and sends onFail to mCallback.
            webSocket.close(1000, "destroy");
        }
        if (okHttpClient != null) {
            // After the executor shuts down, this client runs no further calls; a later build()
            // stores a new client in its place.
            okHttpClient.dispatcher().executorService().shutdown();
            okHttpClient.connectionPool().evictAll();
        }
    }

    @Override // com.vivo.ai.gptagent.taskmanager.client.ITaskClient
    public void send(@NotNull TaskRequest taskRequest, @NotNull ITaskClientCallback callback) {
        f_2.f(taskRequest, "taskRequest");
        f_2.f(callback, "callback");
    }
    @Override // com.vivo.ai.gptagent.taskmanager.client.ITaskClient
    public void send(@NotNull TaskRequest taskRequest) {
        f_2.f(taskRequest, "taskRequest");
    }
    @Override // com.vivo.ai.gptagent.taskmanager.client.ITaskClient
    @NotNull
    public TaskResponse sendSync(@NotNull TaskRequest taskRequest, @NotNull ITaskClientCallback callback) {
        f_2.f(taskRequest, "taskRequest");
        f_2.c(null);
        throw new d_2();
    }
    @Override // com.vivo.ai.gptagent.taskmanager.client.ITaskClient
    @NotNull
    public TaskResponse sendSync(@NotNull TaskRequest taskRequest) {
        f_2.f(taskRequest, "taskRequest");
        f_2.c(null);
        throw new d_2();
    }

    // Rethrows any throwable without declaring it, so checked exceptions pass out of the Runnable.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
