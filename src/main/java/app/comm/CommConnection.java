/*
 * Binds to an external AI service over Android IPC, sends LlmInfo requests to it and forwards the
 * asynchronous answers to ServiceClient. requestAsync first calls waitForConnection, which starts
 * bindService and, off the main thread, re-checks the connected flag after each of up to four
 * back-off delays. The request then goes through the LlmRequest proxy with resultCallback
 * attached. onServiceConnected stores that proxy, sets connected and loads the service version on
 * a pool thread. onServiceDisconnected and unbindService clear the proxy and the flag, and each of
 * these three callbacks tells the registered ServiceStateListener objects under a lock on the
 * list.
 */
package app.comm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.BaseBundle;
import android.os.IBinder;
import android.os.Looper;

import aigc.client.ServiceClient;
import com.vivo.speechsdk.common.thread.ThreadPool2;
import daltetra.util.DalteTraLog;
import llm.ipc.LlmRequest;
import llm.ipc.LlmResponse;

import com.vivo.daltetra.aigc.local.internal.ResponseResult;
import com.vivo.aiservice.llm.LlmInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CommConnection implements ServiceConnection {

    private static final String TAG = "CommConnection";

    /**
     * Static, so every instance shares it; waitForConnection holds it only so that it can call
     * wait on it.
     */
    private static final Object connectLock = new Object();

    private LlmRequest mService;
    private Context mContext;
    /**
     * -1 means the version is not known yet; loadServiceInfo reads the service only while it is
     * still -1.
     */
    private AtomicInteger serviceVersion = new AtomicInteger(-1);
    /**
     * Set true only in onServiceConnected once a proxy exists, and back to false on either
     * disconnect path; the request path checks it before using mService.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * Successive wait times in milliseconds for waitForConnection; together they add up to 3200
     * ms, which is below its 5000 ms cap.
     */
    private long[] retryDelays = {200, 500, 1000, 1500};

    //AIGC方法回调
    private final LlmResponse.LlmResponseStub resultCallback = new LlmResponse.LlmResponseStub() {
        // Receives each answer the service sends for a submitted request: a non-null LlmInfo is
        // wrapped in a ResponseResult and handed to ServiceClient, while a null one is only
        // logged.
        @Override
        public void onResponse(LlmInfo resp) {
            DalteTraLog.debugTagged(TAG, "onResult response = " + resp);
            if (resp != null) {
                ResponseResult responseResult = new ResponseResult();
                responseResult.setInfoResult(resp);
                DalteTraLog.debugTagged(TAG, "result = " + resp.toString());
                DalteTraLog.infoTagged(TAG, "simple resp = " + responseResult.toResponseString());
                ServiceClient.getInstance().notifyResult(responseResult);
            } else {
                DalteTraLog.warnTagged(TAG, "onNLUResult NluInfo null");
            }
        }
    };
    /**
     * Each notify loop iterates this list while holding a lock on the list itself.
     */
    private final ArrayList<ServiceStateListener> listeners = new ArrayList<>(2);

    public CommConnection(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns at once when already connected. Otherwise it starts binding, then on a background
     * thread waits 200, 500, 1000 and 1500 ms in turn, checking connected after each wait. It
     * gives up after the fourth wait, after 5000 ms have passed, or when wait throws. Example: if
     * the service connects during the second wait, the loop sees it at its next check, about 700
     * ms after starting.
     */
    private void waitForConnection() {
        if (!connected.get()) {
            DalteTraLog.info("checkBindService");
            bindService();
            // On the main thread it only starts the bind and returns without waiting, so the
            // caller goes on while still disconnected; blocking here would stall the thread on
            // which Android delivers onServiceConnected.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 如果在主线程执行此方法,不做等待操作
                DalteTraLog.warnTagged(TAG, "checkBindService run in main thread");
                return;
            }
            synchronized (connectLock) {
                long startCheckTime = System.currentTimeMillis();
                int index = 0;
                while (!connected.get()) {
                    long diff = System.currentTimeMillis() - startCheckTime;
                    // The index bound allows at most four waits; with these delays the 5000 ms
                    // bound is never the one that ends the loop.
                    if (diff <= 5000 && index <= retryDelays.length - 1) {
                        try {
                            connectLock.wait(retryDelays[index]);
                        } catch (Exception e) {
                            DalteTraLog.errorTagged(TAG, "checkBindService, e:" + e);
                            break;
                        }
                        index++;
                    } else {
                        DalteTraLog.warnTagged(TAG, "checkBindService wait timeout");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fetches the service's bundle and stores its "ver" entry. A null bundle, a missing key (read
     * as -1) or a failing call all leave -1, so the version can be read again on a later
     * connection.
     */
    private void loadServiceInfo() {
        if (connected.get() && mService != null && serviceVersion.get() == -1) {
            try {
                BaseBundle map = mService.fetchBundle();
                if (map != null) {
                    int version = map.getInt("ver", -1);
                    serviceVersion.set(version);
                }
            } catch (Exception e) {
                DalteTraLog.errorTagged(TAG, "getServiceInfo e= " + e);
            }
        }
    }


    /**
     * The returned ResponseResult only reports whether the request was sent; the service's answer
     * arrives later through resultCallback. api is always 16002 and respId echoes apiCode. code is
     * 120002 for null info, 120004 when still not connected after waiting, 120001 when the IPC
     * call throws, and 0 on a successful send.
     */
    public ResponseResult requestAsync(int apiCode, LlmInfo info) {
        ResponseResult responseResult = new ResponseResult();
        responseResult.setApi(16002);
        responseResult.setRespId(apiCode);
        if (info == null) {
            DalteTraLog.errorTagged(TAG, "requestASync info and string data is null");
            responseResult.setCode(120002);
            responseResult.setMsg("requestASync info and string data is null");
            return responseResult;
        }
        // On the main thread this does not wait, so a call made there before the service is bound
        // gets the 120004 result.
        waitForConnection();
        if (!connected.get() || mService == null) {
            DalteTraLog.errorTagged(TAG, "requestASync ipc is not connected");
            responseResult.setCode(120004);
            responseResult.setMsg("ipc is not connected");
            return responseResult;
        } else {
            try {
                mService.submitInfo(info, resultCallback);
                responseResult.setCode(0);
                responseResult.setMsg("send ipc success");
                return responseResult;
            } catch (Exception e) {
                DalteTraLog.errorTagged(TAG, "requestASync e= " + e);
                responseResult.setCode(120001);
                responseResult.setMsg("requestASync ipc error");
                return responseResult;
            }
        }
    }

    /**
     * Binds by the action and package below with BIND_AUTO_CREATE, so the system creates the
     * service if needed. Nothing happens when already connected or without a context, and a
     * failing bind is only logged.
     */
    public synchronized void bindService() {
        if (!connected.get() && mContext != null) {
            DalteTraLog.infoTagged(TAG, "bindService");
            Intent intent = new Intent("vivo.intent.action_AI_LLM_SERVICE");
            intent.setPackage("com.vivo.aiservice");
            try {
                mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                DalteTraLog.errorTagged(TAG, "bindService error " + e);
            }
        }
    }

    /**
     * Unbinds only when connected, then clears the proxy and the flag and tells each listener the
     * service package with an empty class name. These resets sit inside the try, so if
     * unbindService throws, the connection state is left as it was.
     */
    public synchronized void unbindService() {
        if (connected.get() && mContext != null) {
            DalteTraLog.infoTagged(TAG, "unbindService");
            try {
                mContext.unbindService(this);
                mService = null;
                connected.set(false);
                synchronized (listeners) {
                    for (ServiceStateListener listener : listeners) {
                        listener.onServiceDisconnected("com.vivo.aiservice", "");
                    }
                }
            } catch (Throwable e) {
                DalteTraLog.errorTagged(TAG, "unbindService error " + e);
            }
        }
    }

    /**
     * Turns the binder into the LlmRequest proxy. connected is set before loadServiceInfo is
     * queued, because that method does nothing unless connected is true; the pool thread keeps the
     * binder call off this callback's thread. Listeners are notified whenever the binder is
     * non-null, even if the proxy could not be created.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DalteTraLog.infoTagged(TAG, "onServiceConnected");
        if (service == null) {
            DalteTraLog.errorTagged(TAG, "onServiceConnected service is null");
            return;
        }
        try {
            mService = LlmRequest.LlmRequestStub.asInterface(service);
        } catch (Exception e) {
            DalteTraLog.errorTagged(TAG, "onServiceConnected e: " + e);
        }

        if (mService != null) {
            connected.set(true);

            ThreadPool2.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    loadServiceInfo();
                }
            });
        }
        synchronized (listeners) {
            for (ServiceStateListener listener : listeners) {
                listener.onServiceConnected(name.getPackageName(), name.getClassName());
            }
        }
    }

    /**
     * Also unbinds, ignoring any failure, then clears the proxy and the flag so that a later
     * request binds again through waitForConnection; ServiceClient is told before the listeners.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        DalteTraLog.errorTagged(TAG, "onServiceDisconnected");
        if (mContext != null) {
            try {
                mContext.unbindService(this);
            } catch (Throwable e) {

            }
        }
        mService = null;
        connected.set(false);
        ServiceClient.getInstance().notifyDisconnect();
        synchronized (listeners) {
            for (ServiceStateListener listener : listeners) {
                listener.onServiceDisconnected(name.getPackageName(), name.getClassName());
            }
        }
    }
}
