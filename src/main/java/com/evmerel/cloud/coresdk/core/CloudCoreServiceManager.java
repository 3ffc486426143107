/*
 * Keeps one process-wide binding to the remote cloud core service and hands out its
 * CloudCoreServiceImpl. bindService starts an explicit bind through the application context, using
 * a new CloudCoreServiceConnection whose listener hears the outcome. A repeat call while a bind is
 * under way instead polls that connection until it reports connected or the wait runs out. A
 * ReentrantLock guards binding, lookup and release. release unbinds and clears the state, so a
 * later bindService starts over.
 */
package com.evmerel.cloud.coresdk.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evmerel.cloud.coresdk.CloudCoreSdk;
import com.evmerel.cloud.coresdk.interf.IBindCloudCoreServiceListener;
import com.evmerel.cloud.coresdk.util.CLog;
import com.evmerel.cloud.coresdk.util.TimedTaskManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/***
 * 绑定服务类
 */
public class CloudCoreServiceManager {

    private static final String TAG = "CloudCoreServiceManager";

    /**
     * True only after the platform accepted the bind request; together with a non-null connection
     * it marks a bind as already under way.
     */
    private volatile boolean mBindService;
    private volatile CloudCoreServiceConnection mCloudCoreServiceConnection;
    /**
     * The poll delay grows by this many milliseconds per attempt: checks 2 to 7 follow 500, 1000 …
     * 3000 ms after the previous one, so the check at index 7 comes about 10.5 s after the first
     * and reports 12011.
     */
    private static final int WAIT_BIND_SERVICE_TIME = 500;
    private static final int WAIT_BIND_SERVICE_COUNT = 6;
    private final ReentrantLock mReentrantLock = new ReentrantLock();

    public static CloudCoreServiceManager getInstance() {
        return CloudCoreServiceManagerHolder.INSTANCE;
    }

    private static class CloudCoreServiceManagerHolder {
        private static final CloudCoreServiceManager INSTANCE = new CloudCoreServiceManager();
    }

    private CloudCoreServiceManager() {

    }

    /**
     * Polls the shared connection without holding the lock; if release clears the connection
     * meanwhile, the waiter gets 12005 instead of waiting out its time.
     */
    private void waitBindServiceReturnServiceConnection(int index, IBindCloudCoreServiceListener listener) {
        CLog.d(TAG, "waitBindServiceReturnServiceConnection waitCount = " + index);

        if (listener == null) {
            CLog.d(TAG, "waitBindServiceReturnServiceConnection listener is null");
            return;
        }
        if (index > WAIT_BIND_SERVICE_COUNT) {
            listener.onError(12011, "wait bindService ServiceConnection timeout");
        } else {
            if (mCloudCoreServiceConnection == null) {
                listener.onError(12005, "waitBindServiceReturnServiceConnection serviceConnection is null");
                return;
            }

            if (!mCloudCoreServiceConnection.isServiceConnected()) {
                final int waitCount = index + 1;
                TimedTaskManager.getInstance().schedule(() ->
                        waitBindServiceReturnServiceConnection(waitCount, listener), index * WAIT_BIND_SERVICE_TIME, TimeUnit.MILLISECONDS);
            } else {
                listener.onSuccess();
            }
        }
    }

    public void bindService(Context context, String packageName, String className, IBindCloudCoreServiceListener listener) {
        try {
            mReentrantLock.lock();
            Log.d(TAG, "bindService..");
            if (listener == null) {
                return;
            }
            if (context == null) {
                listener.onError(12005, "bind service, context is null.");
                return;
            }

            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                CLog.w(TAG, "bind service, pckName or className is null.");
                listener.onError(12005, "bindService pckName or className is null");
                return;
            }

            // 重复调用bind绑定时，不再生成CloudCoreServiceConnection实例，等待已有连接的结果
            if (mCloudCoreServiceConnection != null && mBindService) {
                // This listener is never handed to the connection, so it learns only of success or
                // timeout through polling, never of onDeath.
                waitBindServiceReturnServiceConnection(1, listener);
                return;
            }

            try {
                // Created before binding so the platform has a callback target; it stays set even
                // if bindService returns false, but mBindService being false lets the next call
                // replace it.
                mCloudCoreServiceConnection = new CloudCoreServiceConnection(listener);
                Intent intent = new Intent();
                intent.setClassName(packageName, className);
                mBindService = context.getApplicationContext().bindService(intent, mCloudCoreServiceConnection, Context.BIND_AUTO_CREATE);
                CLog.d(TAG, "bind service :: " + mBindService);
                if (!mBindService) {
                    listener.onError(12005, "aidl bind service failed, service not found or not accessible");
                }
            } catch (Exception e) {
                CLog.w(TAG, "bind service exception : ", e);
                listener.onError(12005, "aidl bind service exception, " + e.getMessage());
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Nullable
    public CloudCoreServiceImpl getCloudCoreServiceImpl() {
        try {
            mReentrantLock.lock();
            if (mCloudCoreServiceConnection == null) {
                return null;
            } else {
                return mCloudCoreServiceConnection.getCloudCoreServiceImpl();
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    public void release() {
        try {
            mReentrantLock.lock();
            CLog.d(TAG, "service, release all resources");
            // The connection is released first so any later binding callback finds no listener or
            // impl; unbinding is skipped when the SDK context is null, but the fields below are
            // cleared either way.
            if (mCloudCoreServiceConnection != null && CloudCoreSdk.getInstance().getContext() != null) {
                mCloudCoreServiceConnection.release();
                CloudCoreSdk.getInstance().getContext().getApplicationContext().unbindService(mCloudCoreServiceConnection);
                CLog.d(TAG, "unBind Service");
            }
            mCloudCoreServiceConnection = null;
            mBindService = false;
        } finally {
            mReentrantLock.unlock();
        }
    }
}
