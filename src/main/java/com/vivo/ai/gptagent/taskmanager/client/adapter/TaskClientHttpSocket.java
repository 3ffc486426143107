/*
 * Singleton task-client adapter whose working step is building a shared OkHttpClient with a
 * logging interceptor. build() returns at once and, when no client exists yet, starts a background
 * thread that creates one and stores it in a static field. getOkHttpClient() can therefore return
 * null until that thread finishes, and every user of INSTANCE shares the same client.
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
import java.net.UnknownHostException;

import m9.d_2;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import u9.f_2;

public final class TaskClientHttpSocket extends TaskClientAdapterBase {
    public static final String TAG = "TaskClientHttpSocket";
    @NotNull
    public static final TaskClientHttpSocket INSTANCE = new TaskClientHttpSocket();
    /**
     * Static and shared through INSTANCE; it is null until the thread started by build() assigns
     * it or setOkHttpClient sets it.
     */
    private static OkHttpClient okHttpClient;
    @NotNull
    private static Thread mThread = new Thread();

    private TaskClientHttpSocket() {
    }

    @Override // com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientAdapterBase
    @NotNull
    public ITaskClient build(@NotNull Context context) {
        f_2.f(context, "context");
        // When a client already exists, no thread is started and build() only returns this.
        if (okHttpClient == null) {
            new Thread(() -> {
                try {
                    // Repeated on the background thread, so a client stored after the outer check
                    // but before this point is kept rather than rebuilt.
                    if (okHttpClient == null) {
                        try {
                            // getLocalHost() can throw UnknownHostException, which is rethrown and
                            // then leaves the thread through sneakyThrow; in that case no client
                            // is stored, and the caller of build() has already returned.
                            InetAddress localHost = InetAddress.getLocalHost();
                            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(localHost, 8888));
                            OkHttpClient.Builder newBuilder = new OkHttpClient().newBuilder();
                            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor((HttpLoggingInterceptor.Logger) new HttpLoggingInterceptor.Logger() {

                                @Override // okhttp3.logging.HttpLoggingInterceptor.Logger
                                public void log(@NotNull String message) {
                                    f_2.f(message, "message");
                                    LogUtils.d(TAG, message);
                                }
                            });
                            // BASIC level passes only request and response lines to LogUtils.d
                            // under TAG.
                            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                            // Requests from this client use the default proxy selection.
                            okHttpClient = newBuilder.addInterceptor(httpLoggingInterceptor).build();
                        } catch (UnknownHostException e) {
                            throw e;
                        }
                    }
                    // Also runs when the inner check found a client already stored, and logs that
                    // one.
                    LogUtils.d(TAG, "request okHttpClient " + getOkHttpClient());
                } catch (Throwable t) {
                    // Any throwable, checked or not, is rethrown unchanged on the background
                    // thread; it never reaches the caller of build().
                    throw sneakyThrow(t);
                }
            }).start();
        }
        // Returned before the client exists, so callers must not assume getOkHttpClient() is
        // non-null straight after build().
        return this;
    }

    @Nullable
    public final OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    @NotNull
    public final Thread getThread() {
        return mThread;
    }

    @Override // com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientAdapterBase, com.vivo.ai.gptagent.taskmanager.client.ITaskClient
    public void registerClientObserver(@NotNull TaskRequest taskRequest, @NotNull ITaskClientObserver observer) {
        f_2.f(taskRequest, "taskRequest");
        f_2.f(observer, "observer");
    }

    /**
     * Storing null lets the next build() create a fresh client, while any non-null value stops
     * build() from starting a thread.
     */
    public final void setOkHttpClient(@Nullable OkHttpClient okHttpClient) {
        TaskClientHttpSocket.okHttpClient = okHttpClient;
    }

    public final void setThread(@NotNull Thread thread) {
        f_2.f(thread, "<set-?>");
        mThread = thread;
    }

    @Override // com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientAdapterBase, com.vivo.ai.gptagent.taskmanager.client.ITaskClient
    public void unregisterClientObserver(@NotNull TaskRequest taskRequest) {
        f_2.f(taskRequest, "taskRequest");
    }

    @Override // com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientAdapterBase
    public void destroy() {
    }

    @Override // com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientAdapterBase
    public void send(@NotNull TaskRequest taskRequest, @NotNull ITaskClientCallback callback) {
        f_2.f(taskRequest, "taskRequest");
        f_2.f(callback, "callback");
    }
    @Override // com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientAdapterBase
    public void send(@NotNull TaskRequest taskRequest) {
        f_2.f(taskRequest, "taskRequest");
    }
    @Override // com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientAdapterBase
    @NotNull
    public TaskResponse sendSync(@NotNull TaskRequest taskRequest, @NotNull ITaskClientCallback callback) {
        f_2.f(taskRequest, "taskRequest");
        f_2.c(null);
        throw new d_2();
    }
    @Override // com.vivo.ai.gptagent.taskmanager.client.adapter.TaskClientAdapterBase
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
