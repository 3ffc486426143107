/*
 * Exposes the sync SDK to other apps through a bound service whose binder implements a generated
 * stub. Every incoming transaction first has the caller's package signature checked in onTransact.
 * Each remote method then blocks until the SDK reports it has initialised, and only afterwards
 * works through SyncController, SyncSdk, SdkSp or SwitchStatusUitl. onBind builds a fresh binder
 * and death recipient and links them, onUnbind unlinks them, and onDestroy drops both references.
 * onCreate forwards to a create listener held by SyncController, if one is set.
 */
package com.evmerel.cloud.syncsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.SignatureUtil;
import com.evmerel.cloud.syncsdk.util.SwitchStatusUitl;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;
import com.evmerel.cloud.syncsdk.util.sp.SdkSp;
import com.evmerel.cloud.syncsdk.util.thread.VThread;

public class CloudSyncService extends Service {
    private static final String TAG = "CloudSyncService";

    /**
     * Binder returned to clients. It is rebuilt on every onBind and set to null in onDestroy.
     */
    private IBinder mSyncSdkBinder;
    private IBinder.DeathRecipient mDeathRecipient;


    /**
     * Stores the binder implementation in mSyncSdkBinder. onBind calls this before linking the
     * death recipient, so a later bind replaces the earlier binder object.
     */
    private void getBinderProxy() {
        mSyncSdkBinder = new com.evmerel.cloud.syncsdk.CloudSyncService.Stub() {

            // Polls hasInit every 50 ms and adds each sleep to sum. Once sum passes 30000, after
            // 601 sleeps (about 30 s), the loop stops and an IllegalArgumentException goes back to
            // the binder caller, so the method body never runs before init. An interrupt is only
            // printed and the wait goes on.
            private void waitSyncSdkInit(){
                int sum = 0;
                while (!SyncSdk.getInstance().hasInit()) {
                    if (sum > 30 * 1000) {
                        break;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sum = sum + 50;
                }
                if (sum > 30 * 1000) {
                    LogUtil.e(TAG, "application init has TIMEOUT！");
                    throw new IllegalArgumentException("application SyncSdk init has TIMEOUT！");
                }
            }

            // Runs three steps in order on the calling binder thread: fail every task, clear the
            // SDK cache, then clear SdkSp. Each step has its own catch, so one failure is only
            // logged and the later steps still run; once the init wait passes, the result is true.
            @Override
            public boolean clearSyncSdkCache() {
                waitSyncSdkInit();
                LogUtil.i(TAG, "clearSyncSdkCache to module!!!");
                try {
                    SyncController.getInstance().callAllTaskFail(80124, "clear cache by apk");
                    LogUtil.d(TAG, "callAllTaskFail OK!");
                } catch (Exception e) {
                    LogUtil.e(TAG, "callAllTaskFail exception", e);
                }
                try {
                    SyncSdk.getInstance().clearCache("account removed notify");
                    LogToFileUtil.write("clear sync sdk cache by BBKCloud");
                    LogUtil.d(TAG, "clearCache OK!");
                } catch (Exception e) {
                    LogUtil.e(TAG, "clearCache exception", e);
                }
                try {
                    SdkSp.getInstance().clear();
                    LogToFileUtil.write("clear sync sdk sp by BBKCloud");
                    LogUtil.d(TAG, "SdkSp clear OK!");
                } catch (Exception e) {
                    LogUtil.e(TAG, "SdkSp clear exception", e);
                }
                LogUtil.i(TAG, "clearSyncSdkCache end!!!");
                return true;
            }

            @Override
            public boolean notifyAccountRemove() {
                LogUtil.d(TAG, "notifyAccountRemove!!!");
                waitSyncSdkInit();
                // The work is queued on VThread's executor, so the caller gets true right after
                // the init wait and before any task is failed.
                VThread.getInstance().runOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "notifyAccountRemove to module!!!");
                        // Tasks are failed before the controller handles the account removal, and
                        // each step has its own try so the second runs even if the first throws.
                        try {
                            SyncController.getInstance().callAllTaskFail(80123, "account remove");
                            LogUtil.d(TAG, "callAllTaskFail OK!");
                        } catch (Exception e) {
                            LogUtil.e(TAG, "callAllTaskFail exception", e);
                        }
                        try {
                            SyncController.getInstance().notifyAccountRemove();
                            LogUtil.d(TAG, "notifyAccountRemove OK!");
                        } catch (Exception e) {
                            LogUtil.e(TAG, "notifyAccountRemove exception", e);
                        }
                        LogUtil.i(TAG, "notifyAccountRemove end!!!");
                    }
                });

                return true;
            }

            // Gate for every binder call. The calling UID is mapped to its packages and only the
            // first one is checked with SignatureUtil.isIncludePassport. On a pass the stub's
            // normal dispatch runs; otherwise a RemoteException naming the package is thrown and
            // no method body executes. A UID with no packages leaves the name null, and null is
            // what gets checked.
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                String[] pkgs = getPackageManager().getPackagesForUid(Binder.getCallingUid());
                String currentAppPackName = null;
                if (pkgs != null && pkgs.length > 0) {
                    currentAppPackName = pkgs[0];
                }
                boolean isPass = SignatureUtil.isIncludePassport(CloudSyncService.this, currentAppPackName);
                // 进行鉴权逻辑
                if (isPass) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    throw new RemoteException("onTransact: " + currentAppPackName + " signature is invalid!");
                }
            }

            // Returns whatever setCloudSwitchStatus reports. Any Throwable from it is logged and
            // rethrown to the caller as an IllegalArgumentException.
            @Override
            public boolean setModuleAutoSwitch(final int moduleId, boolean isOpen) {
                LogUtil.d(TAG, "setModuleAutoSwitch moduleId = " + moduleId + " isOpen = " + isOpen);
                waitSyncSdkInit();
                try {
                    return SwitchStatusUitl.setCloudSwitchStatus(moduleId, isOpen);
                } catch (Throwable e) {
                    LogUtil.w(TAG, "setModuleAutoSwitch exception", e);
                    throw new IllegalArgumentException("syncSdk invoke setModuleAutoSwitch exception");
                }
            }

            // Returns as soon as init is confirmed. The sync itself is posted with zero delay
            // through VThread under the name sync_sdk_begin_sync_thread and handed to
            // SyncController with the module id and source.
            @Override
            public void startFromBBKCloud(final int moduleId, final int syncSource) {
                LogUtil.d(TAG, "startFromBBKCloud moduleId " + moduleId + " syncSource " + syncSource);
                waitSyncSdkInit();
                VThread.getInstance().run("sync_sdk_begin_sync_thread", new Runnable() {
                    @Override
                    public void run() {
                        SyncController.getInstance().startFromBBKCloud(moduleId, syncSource);
                    }
                }, 0L);
            }
        };
    }

    /**
     * The recipient only logs. A new one is made on each bind and kept so that unRegister can
     * unlink that same instance.
     */
    private void getDeathRecipient() {
        mDeathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                LogUtil.w(TAG, "binderDied");
            }
        };
    }

    /**
     * Only drops the references; unlinking is done in onUnbind.
     */
    private void release(){
        mSyncSdkBinder = null;
        mDeathRecipient = null;
    }

    /**
     * Unlinks only when both objects exist. Any Throwable from unlinkToDeath is logged and not
     * thrown, so onUnbind goes on to the base call.
     */
    private void unRegister() {
        LogUtil.d(TAG, "unRegister");
        if(mSyncSdkBinder != null && mDeathRecipient != null) {
            try {
                mSyncSdkBinder.unlinkToDeath(mDeathRecipient, 0);
            } catch (Throwable e) {
                LogUtil.e(TAG, "unlinkToDeath exception, ", e);
            }
        }
    }

    /**
     * A failed link is only logged, so the binder is returned either way.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        getBinderProxy();
        getDeathRecipient();
        try {
            mSyncSdkBinder.linkToDeath(mDeathRecipient, 0);
        } catch(Throwable e) {
            LogUtil.w(TAG, "onBind linkToDeath exception", e);
        }
        return mSyncSdkBinder;
    }

    /**
     * The SyncController listener is notified after the base onCreate, and only when one is
     * registered.
     */
    @Override
    public void onCreate() {
        LogUtil.i(TAG, "onCreate");
        super.onCreate();
        if (SyncController.getInstance().getSyncServiceOnCreateListener() != null) {
            SyncController.getInstance().getSyncServiceOnCreateListener().onCreate();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "onUnbind");
        unRegister();
        return super.onUnbind(intent);
    }
}
