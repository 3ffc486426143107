/*
 * Gives the host app one process-wide entry point. innerPrepare stores the application context and
 * package name and passes the name to SdkLog. The getters return those values, which stay null
 * until innerPrepare has run. debug turns on SdkLog output, and the two register methods pass the
 * app's backup/restore handler on to the BackupSdkController singleton.
 */
package com.evmerel.cloud.backupsdk.open;

import android.content.Context;

import com.evmerel.cloud.backupsdk.BackupSdkController;
import com.evmerel.cloud.backupsdk.utils.SdkLog;

/**
 * BBKCloudBackup插件化SDK对外的类
 */

public class BBKCloudBackupSDK {
    /**
     * volatile so that a thread which skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private static volatile BBKCloudBackupSDK sInstance;
    /**
     * A zero-length array used only as the lock object.
     */
    private static final byte[] sLock = new byte[0];
    private Context mContext;
    private String mPkgName;

    public static BBKCloudBackupSDK getInstance() {
        // The first check avoids locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new BBKCloudBackupSDK();
                }
            }
        }

        return sInstance;
    }

    /**
     * 开启调试模式SDK的log输出
     */
    public void debug() {
        SdkLog.openLog();
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public String getPkgName() {
        return mPkgName;
    }

    /**
     * 初始化：保存Application的context和包名
     */
    @Deprecated
    public void innerPrepare(Context context) {
        if (null == context) {
            throw new RuntimeException("init context is null!");
        }
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold on to a shorter-lived context such as an Activity.
        mContext = context.getApplicationContext();
        mPkgName = context.getPackageName();
        SdkLog.setPkgName(mPkgName);
    }

    /**
     * 注册备份恢复监听事件
     *
     * @param dataHandler - 待注册的备份恢复监听事件
     */
    public void registerDataHandler(IBackupRestoreHandler dataHandler) {
        BackupSdkController.getInstance().setDataHandlerV2(dataHandler);
    }

    /**
     * 注册备份恢复监听事件（增加文件备份和恢复）
     *
     * @param dataHandler - 待注册的备份恢复监听事件
     */
    public void registerDataHandlerV3(IBackupRestoreHandlerV3 dataHandler) {
        BackupSdkController.getInstance().setDataHandlerV3(dataHandler);
    }
}
