/*
 * Process-wide singleton that binds to the remote sync service and tracks bind listeners and
 * per-module ISyncCallback instances. bindService registers the listener and either starts a bind
 * through a new WrapServiceConnection or, if a bind is already active, polls that connection on a
 * growing delay until it reports it is connected. notifyServiceDeath sends onDeath to a snapshot
 * of the listeners, and removing the last listener unbinds and clears all state through
 * releaseMemory. One ReentrantLock guards the connection, the flag and the collections; because it
 * is reentrant, removeIBindServiceListener can call releaseMemory while holding it.
 */
package com.evmerel.cloud.syncsdk.client;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCloudService;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.thread.VThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class MultiFunctionService {
    private static final String TAG = "MultiFunctionService";

    /**
     * Poll rounds before giving up: the delays are waitCount times 500 ms, that is 500, 1000,
     * 1500, 2000, 2500 and 3000 ms, about 10.5 seconds, and count 7 then fails with 90112.
     */
    private static final int WAIT_BIND_SERVICE_COUNT = 6;

    private static final int WAIT_BIND_SERVICE_TIME = 500;

    private final HashMap<Integer, ISyncCallback> mSyncCallbackMap = new HashMap<>();
    private final ReentrantLock mReentrantLock = new ReentrantLock();
    private final CopyOnWriteArrayList<IBindServiceListener> mServiceListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so the timer thread that runs the polling sees the connection set by bindService
     * or cleared by releaseMemory.
     */
    private volatile WrapServiceConnection mWrapServiceConnection;

    /**
     * True once bindService has returned true, until a release or a poll timeout resets it.
     */
    private volatile boolean mBindService;

    private MultiFunctionService() {
    }

    public static MultiFunctionService getInstance() {
        return MultiFunctionService.MultiFunctionServiceHolder.sINSTANCE;
    }

    private void waitBindServiceReturnServiceConnection(int waitCount, IBindServiceListener listener) {
        LogUtil.d(TAG, "waitBindServiceReturnServiceConnection waitCount = " + waitCount);
        if (listener == null) {
            LogUtil.d(TAG, "waitBindServiceReturnServiceConnection listener is null");
            return;
        }
        if (waitCount > WAIT_BIND_SERVICE_COUNT) {
            try {
                mReentrantLock.lock();
                // Resetting the flag makes the next bindService start a fresh bind instead of
                // polling again.
                mBindService = false;
            } finally {
                mReentrantLock.unlock();
            }
            listener.onFail(90112, "wait bindService ServiceConnection timeout");
            return;
        }
        if (mWrapServiceConnection == null) {
            // The connection can be cleared by releaseMemory while polling is in progress.
            listener.onFail(90105, "waitBindServiceReturnServiceConnection serviceConnection is null");
            return;
        }
        if (!mWrapServiceConnection.isServiceConnecting()) {
            TimedTaskManager.getInstance().schedule(() ->
                    waitBindServiceReturnServiceConnection(waitCount + 1, listener), waitCount * WAIT_BIND_SERVICE_TIME,
                    TimeUnit.MILLISECONDS);
        } else {
            // Connected: the listener receives the uuid held by the connection.
            listener.onSuccess(mWrapServiceConnection.getUuidFromBBKCloud());
        }
    }

    public void addISyncCallBack(int module, ISyncCallback iSyncCallback) {
        try {
            mReentrantLock.lock();
            // One callback per module; registering again for the same module replaces the earlier
            // one.
            mSyncCallbackMap.put(module, iSyncCallback);
            LogUtil.d(TAG, "setISyncCallback");
        } finally {
            mReentrantLock.unlock();
        }
    }

    public void bindService(Context mContext, String packageName, String className, IBindServiceListener listener) {
        try {
            mReentrantLock.lock();
            if (listener == null) {
                LogUtil.w(TAG, "bindService listener is null");
                // Returning inside try still runs finally, so the lock is always released.
                return;
            }
            if (mContext == null) {
                LogUtil.w(TAG, "mContext is null");
                listener.onFail(90105, "context is null");
                return;
            }
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                LogUtil.w(TAG, "bindService packageName or className is null");
                listener.onFail(90105, "bindService packageName or className is null");
                return;
            }
            LogUtil.d(TAG, "bindService add listener");
            // The listener is added before any bind attempt so it receives death notifications;
            // the same listener can be added twice.
            mServiceListeners.add(listener);
            // A bind already in flight is not repeated; this listener waits on the existing
            // connection instead.
            if (mWrapServiceConnection != null && mBindService) {
                waitBindServiceReturnServiceConnection(1, listener);
                return;
            }
            try {
                // Only this first listener is handed to the connection, and later callers learn of
                // success through polling.
                mWrapServiceConnection = new WrapServiceConnection(listener);
                Intent intent = new Intent();
                intent.setClassName(packageName, className);
                // The application context is used so the binding is not tied to an Activity's
                // lifetime.
                mBindService = mContext.getApplicationContext().bindService(intent, mWrapServiceConnection,
                        Context.BIND_AUTO_CREATE);
                LogUtil.d(TAG, "bindService = " + mBindService);
                // On failure the connection object stays set, but mBindService is false, so the
                // next call binds again.
                if (!mBindService) {
                    listener.onFail(90105, "aidl bind service failed, service not found or not accessible");
                }
            } catch (Throwable throwable) {
                LogUtil.w(TAG, "bindService exception", throwable);
                listener.onFail(90105, "aidl bind service exception, " + throwable.getMessage());
            }
        } finally {
            mReentrantLock.unlock();
            LogUtil.d(TAG, "bindService unlock");
        }
    }

    public ISyncCallback getSyncCallbackMap(int module) {
        try {
            // Null is returned for an empty map or for a module with no entry.
            if (!CollectionUtils.isEmpty(mSyncCallbackMap)) {
                return mSyncCallbackMap.get(module);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public ISyncCloudService getSyncCloudService() {
        try {
            mReentrantLock.lock();
            return mWrapServiceConnection == null ? null : mWrapServiceConnection.getSyncCloudServiceImpl();
        } finally {
            mReentrantLock.unlock();
        }
    }

    public WrapServiceConnection getWrapServiceConnection() {
        try {
            mReentrantLock.lock();
            return mWrapServiceConnection;
        } finally {
            mReentrantLock.unlock();
        }
    }

    public void notifyServiceDeath() {
        // The listeners are copied under the lock and called on an executor, so onDeath never runs
        // while the lock is held.
        CopyOnWriteArrayList<IBindServiceListener> listenerList = new CopyOnWriteArrayList<>();
        try {
            mReentrantLock.lock();
            listenerList.addAll(mServiceListeners);
        } finally {
            mReentrantLock.unlock();
        }
        VThread.getInstance().runOnExecutor(() -> {
            if (!CollectionUtils.isEmpty(listenerList)) {
                for (IBindServiceListener listener : listenerList) {
                    listener.onDeath();
                }
            }
        });
    }

    public void releaseMemory() {
        try {
            mReentrantLock.lock();
            LogUtil.d(TAG, "release all resources");
            if (mWrapServiceConnection != null && SyncSdk.getInstance().getContext() != null) {
                // The connection's own state is released before unbinding; an unbind error is
                // logged and the rest of the cleanup still runs.
                mWrapServiceConnection.release();
                try {
                    SyncSdk.getInstance().getContext().getApplicationContext().unbindService(mWrapServiceConnection);
                } catch (Throwable throwable) {
                    LogUtil.e(TAG, "unBind Service error", throwable);
                }
                LogUtil.d(TAG, "unBind Service");
            }
            // State is reset even when no context is available for unbinding.
            mWrapServiceConnection = null;
            mServiceListeners.clear();
            mSyncCallbackMap.clear();
            mBindService = false;
        } finally {
            mReentrantLock.unlock();
        }
    }

    public void removeIBindServiceListener(IBindServiceListener listener) {
        try {
            mReentrantLock.lock();
            LogUtil.d(TAG, "release");
            if (mServiceListeners.contains(listener)) {
                LogUtil.d(TAG, "remove listener success");
                mServiceListeners.remove(listener);
            }
            // Removing the last listener, or calling this with an already empty list, releases
            // everything, including the module callbacks.
            if (mServiceListeners.size() == 0) {
                releaseMemory();
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    public void removeISyncCallback(ISyncCallback callback) {
        try {
            mReentrantLock.lock();
            if (mSyncCallbackMap.containsValue(callback)) {
                // containsValue has already succeeded, so the loop finds a real key and -1 is
                // never used for removal.
                int key = -1;
                for (Map.Entry<Integer, ISyncCallback> entry : mSyncCallbackMap.entrySet()) {
                    if (entry.getValue().equals(callback)) {
                        key = entry.getKey();
                        break;
                    }
                }
                LogUtil.d(TAG, "key = " + key);
                mSyncCallbackMap.remove(key);
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class MultiFunctionServiceHolder {
        private static final MultiFunctionService sINSTANCE = new MultiFunctionService();
    }
}
