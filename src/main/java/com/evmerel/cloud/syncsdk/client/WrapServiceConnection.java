/*
 * Manages the binding to the remote CloudSyncSdk service and drives the handshake that follows it.
 * When the service connects, the binder is wrapped, linked to a death recipient and handed to
 * SyncCloudServiceImpl. The client callback is registered next. Only after the service
 * acknowledges that registration is the account uuid requested, and its outcome is reported to the
 * IBindServiceListener as success or failure. A binder death or disconnect notifies
 * MultiFunctionService at most once per instance. release drops every reference and unlinks the
 * death recipient, after which listener reports are silently dropped.
 */
package com.evmerel.cloud.syncsdk.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;
import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;
import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 *     sync-sdk-service连接类
 * </p>
 */
public class WrapServiceConnection implements ServiceConnection {

    private static final String TAG = "WrapServiceConnection";

    /**
     * One-shot guard for doServiceDeath. It is never reset in this class, so both binderDied and
     * onServiceDisconnected together produce a single notification.
     */
    private final AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);

    private final ServiceDeathRecipient mServiceDeathRecipient;

    // 绑定成功的uuid
    private volatile String mUuid;

    private IBindServiceListener mListener;

    // 服务端接口
    private volatile CloudSyncSdk mServiceConnection;

    // 增强处理类
    private volatile SyncCloudServiceImpl mSyncCloudServiceImpl;

    private IBinder mIBinder;
    private ClientCallBack mClientCallBack;

    /**
     * Set true at the end of onServiceConnected, before the asynchronous handshake completes, and
     * set false on death.
     */
    private boolean mIsServiceConnecting = false;

    public WrapServiceConnection(IBindServiceListener listener) {
        mListener = listener;
        mSyncCloudServiceImpl = new SyncCloudServiceImpl();
        mClientCallBack = new ClientCallBack();
        mServiceDeathRecipient = new ServiceDeathRecipient();
    }

    /**
     * 服务异常关闭
     */
    private void doServiceDeath() {
        // compareAndSet lets only the first caller through, even when two death paths race on
        // different threads.
        if (mAtomicBoolean.compareAndSet(false, true)) {
            MultiFunctionService.getInstance().notifyServiceDeath();
            mIsServiceConnecting = false;
        }
    }

    /**
     * 获取uuid
     */
    private void getAccountUuid() {
        // An empty or null uuid reports failure with the service's own error code. An exception
        // while issuing the request reports code 90105 instead.
        try {
            SdkCallBack<String> callback = new SdkCallBack<String>() {
                @Override
                public void onResult(String uuid, int errorCode, String errorMsg) {
                    LogUtil.i(TAG, "getAccountUuid uuid " + ", errorCode = " + errorCode + ", msg = " + errorMsg);
                    if (TextUtils.isEmpty(uuid)) {
                        sendBindServiceFailure(errorCode, errorMsg);
                    } else {
                        mUuid = uuid;
                        sendBindServiceSuccess();
                    }
                }
            };
            mSyncCloudServiceImpl.getAccountUuid(callback);
        } catch (Exception e) {
            String errorMsg = "invoke getAccountUuid exception, " + e.getMessage();
            sendBindServiceFailure(90105, errorMsg);
        }
    }

    /**
     * 向sync-sdk-service注册回调接口
     */
    private void registerClientCallBack() {
        // asInterface yields null for a null binder, which ends the handshake here with code -1.
        if (mServiceConnection == null) {
            LogUtil.w(TAG, "registerClientCallBack mServiceConnection is null");
            sendBindServiceFailure(-1, "registerClientCallBack mServiceConnection is null");
            return;
        }

        LogUtil.d(TAG, "registerClientCallBack");
        try {
            Bundle indBundle = BundleFactory.registerClientCallBack(mClientCallBack);
            // The result bundle is not inspected: any reply to the registration counts as success
            // and moves on to fetching the uuid.
            mServiceConnection.invokeMethod(indBundle, new CloudSyncSdkCallBack.Stub() {
                @Override
                public void onResult(Bundle result) {
                    LogUtil.d(TAG, "register client callback success");
                    getAccountUuid();
                }
            });
        } catch (Exception e) {
            LogUtil.w(TAG, "Bidirectional binding failed", e);
            sendBindServiceFailure(-1, "Bidirectional binding failed");
        }
    }

    /**
     * 发送注册失败标识
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    private void sendBindServiceFailure(int errorCode, String errorMsg) {
        // After release the listener is null, so late handshake results are only logged.
        if (mListener == null) {
            LogUtil.d(TAG, "sendBindServiceFailure mMultiCallBack is null");
            return;
        }

        mListener.onFail(errorCode, errorMsg);
    }

    /**
     * 发送注册成功标识
     */
    private void sendBindServiceSuccess() {
        if (mListener == null) {
            LogUtil.w(TAG, "sendBindServiceSuccess mMultiCallBack is null");
            return;
        }

        mListener.onSuccess(mUuid);
    }

    public SyncCloudServiceImpl getSyncCloudServiceImpl() {
        return mSyncCloudServiceImpl;
    }

    /**
     * 获取uuid
     * @return uuid
     */
    public String getUuidFromBBKCloud() {
        // Synchronous fallback that issues a uuid request only when none is cached and blocks the
        // caller on the latch until the callback runs.
        if (TextUtils.isEmpty(mUuid)) {
            LogUtil.i(TAG, "getUuidFromBBKCloud is null! get once!");
            CountDownLatch countDownLatch = new CountDownLatch(1);
            try {
                mSyncCloudServiceImpl.getAccountUuid((uuid, errorCode, errorMsg) -> {
                    LogUtil.i(TAG, "getAccountUuid uuid "
                            + ", errorCode = " + errorCode
                            + ", msg = " + errorMsg);
                    if (TextUtils.isEmpty(uuid)) {
                        // An empty answer clears any cached value, so the method then returns
                        // null.
                        mUuid = null;
                    } else {
                        mUuid = uuid;
                        // A good uuid is also pushed into SyncController.
                        SyncController.getInstance().setAccountUuid(mUuid);
                    }

                    countDownLatch.countDown();
                });
            } catch (Exception e) {
                // If the request throws, for example after release nulled mSyncCloudServiceImpl,
                // the latch is never counted down and the await below runs the full 10 seconds.
                LogUtil.e(TAG, "getUuidFromBBKCloud error,  " + e);
            }

            try {
                // The await result is ignored: on timeout or interrupt the method returns whatever
                // mUuid holds, which may be null.
                countDownLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "getUuidFromBBKCloud error,  " + e);
            }
        }
        return mUuid;
    }

    /**
     * 是否成功连接sync-sdk-service
     * @return 状态
     */
    public boolean isServiceConnecting() {
        return mIsServiceConnecting;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mIBinder = service;
        // asInterface returns the local object in-process or a proxy across processes.
        mServiceConnection = CloudSyncSdk.Stub.asInterface(service);
        // 添加死亡镜像监听
        if (mIBinder != null && mServiceDeathRecipient != null) {
            try {
                // linkToDeath throws if the binder is already dead. That exception is ignored
                // here, so such a death is only seen through onServiceDisconnected.
                mIBinder.linkToDeath(mServiceDeathRecipient, 0);
            } catch (Exception ignore){
                // no code
            }
        }
        try {
            if (mSyncCloudServiceImpl != null) {
                mSyncCloudServiceImpl.setCloudSyncSdk(mServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "the client connected to the server successfully");
        // Registration is asynchronous, so the connected flag is set before the uuid is known.
        registerClientCallBack();
        mIsServiceConnecting = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.d(TAG, "onServiceDisconnected");
        doServiceDeath();
    }

    /**
     * Synchronized with setUuid, so a setUuid call cannot interleave with the clearing of mUuid
     * here.
     */
    public synchronized void release() {
        mListener = null;
        mServiceConnection = null;
        mSyncCloudServiceImpl = null;
        mClientCallBack = null;
        mUuid = null;

        if (mIBinder != null && mServiceDeathRecipient != null) {
            try {
                mIBinder.unlinkToDeath(mServiceDeathRecipient, 0);
            } catch (Throwable e) {
                LogUtil.e(TAG, "release: unlinkToDeath exception : " + e.getMessage());
            }
        }
    }

    /**
     * 设置uuid
     * @param uuid uuid
     */
    public synchronized void setUuid(String uuid) {
        // Empty values are ignored, so an existing uuid is never cleared through this path.
        if (!TextUtils.isEmpty(uuid)) {
            mUuid = uuid;
        }
    }

    /**
     * 服务连接异常异常监听
     */
    class ServiceDeathRecipient implements IBinder.DeathRecipient {
        /**
         * Runs on a binder thread, and shares the one-shot guard with onServiceDisconnected.
         */
        @Override
        public void binderDied() {
            LogUtil.w(TAG, "binderDied");
            // service已死亡
            doServiceDeath();
        }
    }
}
