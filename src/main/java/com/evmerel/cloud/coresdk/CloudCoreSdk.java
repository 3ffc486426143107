/*
 * Provides one shared entry point that client code uses to query and change cloud sync and backup
 * settings. init must run first with a non-null Context: it stores the application context, sets
 * the initialized flag and passes the optional identifier to CloudCoreController. Until then most
 * methods return false or return without doing anything, so a callback passed before init is never
 * invoked here. Capability and switch checks read SystemUtil directly. The callback-based
 * operations pass a lambda that calls the matching CloudCoreController method to VThread's
 * runOnExecutor.
 */
package com.evmerel.cloud.coresdk;

import android.content.Context;

import com.evmerel.cloud.coresdk.constants.SyncSwitchStatus;
import com.evmerel.cloud.coresdk.controller.CloudCoreController;
import com.evmerel.cloud.coresdk.interf.Callback;
import com.evmerel.cloud.coresdk.interf.IIdentifierInter;
import com.evmerel.cloud.coresdk.storage.CloudStorageSpace;
import com.evmerel.cloud.coresdk.util.CLog;
import com.evmerel.cloud.coresdk.util.SystemUtil;
import com.evmerel.cloud.coresdk.util.thread.VThread;

public class CloudCoreSdk {
    private static final String TAG = "CloudCoreSdk";

    private Context mContext;
    /**
     * Only a successful init sets this, and nothing here clears it; the gated methods check it
     * before doing any work.
     */
    private boolean mInitialized = false;

    private CloudCoreSdk() {
    }

    /**
     * Holder idiom: INSTANCE is created once, when getInstance first touches this class, and the
     * JVM's class initialization prevents a second construction.
     */
    private static class CloudCoreSdkHolder {
        private static final CloudCoreSdk INSTANCE = new CloudCoreSdk();
    }

    public static CloudCoreSdk getInstance() {
        return CloudCoreSdkHolder.INSTANCE;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, IIdentifierInter identifier) {
        // A null context only logs a warning and leaves any earlier context, flag and identifier
        // as they were, so a failed first call leaves the SDK uninitialized.
        if (context == null) {
            CLog.w(TAG, "context must be non null.");
            return;
        }
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held beyond its own lifetime.
        mContext = context.getApplicationContext();
        mInitialized = true;
        // A second init replaces both the stored context and the controller's identifier, even
        // with null when the one-argument overload is used.
        CloudCoreController.getInstance().setIdentifier(identifier);
    }

    public Context getContext() {
        return mContext;
    }

    @Deprecated
    public boolean isSupportCloudCoreSdk() {
        if (!mInitialized) {
            return false;
        }
        return SystemUtil.isSupportCloudCoreSdk();
    }

    public boolean isSupportCloudCoreSdk(int supportMeta) {
        if (!mInitialized) {
            return false;
        }
        // Compares the platform's meta level with the caller's minimum: with a meta of 3,
        // supportMeta 2 gives true and supportMeta 4 gives false.
        return SystemUtil.getSupportCloudCoreSdkMeta() >= supportMeta;
    }

    public boolean getCloudSwitchStatus(int modulePkg) {
        // Unlike its neighbours this does not check mInitialized; it returns true only when
        // SystemUtil.getModuleAutoStatus, called with 0 as its second argument, returns exactly 1.
        return SystemUtil.getModuleAutoStatus(modulePkg, 0) == 1;
    }

    public boolean isSyncSwitchDisabled(int modulePkg) {
        if (!mInitialized) {
            return false;
        }
        return SystemUtil.isSyncSwitchDisabled(modulePkg);
    }

    /**
     * 设置同步的开关状态
     *
     * @param modulePkg 模块PKG
     * @param status    true - 开启同步； false - 关闭同步
     * @param callback  结果回调
     */
    public void setCloudSwitchStatus(int modulePkg, boolean status, Callback<Boolean> callback) {
        if (!mInitialized) {
            return;
        }
        // The three-argument form passes false for isPromptCallBack and otherwise matches the
        // overload below.
        VThread.getInstance().runOnExecutor(() ->
            CloudCoreController.getInstance().setCloudSwitchStatus(modulePkg, status, false, callback));
    }

    public void setCloudSwitchStatus(int modulePkg, boolean status, boolean isPromptCallBack, Callback<Boolean> callback) {
        if (!mInitialized) {
            return;
        }
        VThread.getInstance().runOnExecutor(() ->
            CloudCoreController.getInstance().setCloudSwitchStatus(modulePkg, status, isPromptCallBack, callback));
    }

    /**
     * 设置wlan与蓝牙触发的同步是否授权
     *
     * @param status   true - 授权； false - 不授权
     * @param callback 结果回调
     */
    public void setWlanAndBluetoothAuthorize(boolean status, Callback<Boolean> callback) {
        if (!mInitialized) {
            return;
        }
        VThread.getInstance().runOnExecutor(() ->
            CloudCoreController.getInstance().setWlanAndBluetoothAuthorize(status, callback));
    }

    /**
     * 获取云备份开关状态
     */
    public void getCloudBackupSwitchStatus(Callback<Boolean> callback) {
        if (!mInitialized) {
            return;
        }
        VThread.getInstance().runOnExecutor(() -> CloudCoreController.getInstance().getCloudBackupSwitchStatus(callback));
    }

    /**
     * 获取最后备份时间
     */
    public void getCloudBackupLastTime(Callback<Long> callback) {
        if (!mInitialized) {
            return;
        }
        VThread.getInstance().runOnExecutor(() -> CloudCoreController.getInstance().getCloudBackupLastTime(callback));
    }

    /**
     * 获取同步模块列表
     */
    public void getCloudSyncModuleList(Callback<String> callback) {
        if (!mInitialized) {
            return;
        }
        VThread.getInstance().runOnExecutor(() -> CloudCoreController.getInstance().getCloudSyncModuleList(callback));
    }

    /**
     * 获取云空间详情
     */
    public void getCloudStorageDetail(Callback<CloudStorageSpace> callback) {
        if (!mInitialized) {
            return;
        }
        VThread.getInstance().runOnExecutor(() -> CloudCoreController.getInstance().getCloudStorageDetail(callback));
    }

    /**
     * 获取云模块列表
     */
    public void getCloudModuleList(Callback<String> callback) {
        if (!mInitialized) {
            return;
        }
        VThread.getInstance().runOnExecutor(() -> CloudCoreController.getInstance().getCloudModuleList(callback));
    }

    /**
     * 获取云备份模块
     */
    public void getCloudBackupModule(Callback<String> callback) {
        if (!mInitialized) {
            return;
        }
        VThread.getInstance().runOnExecutor(() -> CloudCoreController.getInstance().getCloudBackupModule(callback));
    }

    /**
     * 开始同步
     */
    public void beginSync(int modulePkg, Callback<Boolean> callback) {
        if (!mInitialized) {
            return;
        }
        // This layer passes modulePkg and the callback on unchanged; the controller decides how
        // they are used and when the callback fires.
        VThread.getInstance().runOnExecutor(() -> CloudCoreController.getInstance().beginSync(modulePkg, callback));
    }

    public void debug() {
        // Turns CLog output on, and works before init because it does not read mInitialized.
        CLog.openLog();
    }

    /**
     * 获取云同步的开关信息
     */
    public void getSyncSwitchStatus(Callback<SyncSwitchStatus> callback) {
        if (!mInitialized) {
            return;
        }
        VThread.getInstance().runOnExecutor(() -> CloudCoreController.getInstance().getSyncSwitchStatus(callback));
    }

    public void setSwitchStatusWithoutSyncSDK(int modulePkg, boolean status, Callback<Boolean> callback) {
        if (!mInitialized) {
            return;
        }
        // Uses the same executor route as setCloudSwitchStatus but calls the controller's separate
        // setSwitchStatusWithoutSyncSDK.
        VThread.getInstance().runOnExecutor(() -> CloudCoreController.getInstance().setSwitchStatusWithoutSyncSDK(modulePkg, status, callback));
    }
}
