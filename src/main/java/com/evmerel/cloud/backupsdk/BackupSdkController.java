/*
 * A process-wide singleton that forwards every call to its single BackupControllerImp. As a
 * result, all callers share one V2/V3 handler pair and one cloud type set.
 */
package com.evmerel.cloud.backupsdk;

import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandler;
import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandlerV3;

import java.util.Set;

public class BackupSdkController {


    private final BackupControllerImp mBackupControllerImp;
    /**
     * volatile lets the double-checked locking in getInstance safely publish the fully constructed
     * instance to other threads.
     */
    private static volatile BackupSdkController sBackupSdkController;
    //线程锁，初始化时保证只有一个实例
    private static byte[] LOCK = new byte[0];

    private BackupSdkController() {
        this.mBackupControllerImp = new BackupControllerImp();
    }


    /**
     * Creates the instance lazily on the first call. The second null check inside the lock stops
     * two threads that both saw null from each creating an instance.
     */
    public static BackupSdkController getInstance() {
        if (sBackupSdkController == null) {
            synchronized (LOCK) {
                if (sBackupSdkController == null) {
                    sBackupSdkController = new BackupSdkController();
                }
            }
        }
        return sBackupSdkController;
    }

    public Set<Integer> getCloudTypeList() {
        return mBackupControllerImp.getCloudTypeList();
    }

    public IBackupRestoreHandler getDataHandlerV2() {
        return mBackupControllerImp.getDataHandlerV2();
    }

    public IBackupRestoreHandlerV3 getDataHandlerV3() {
        return mBackupControllerImp.getDataHandlerV3();
    }

    public void setDataHandlerV2(IBackupRestoreHandler iBackupRestoreHandler) {
        mBackupControllerImp.setDataHandlerV2(iBackupRestoreHandler);
    }

    public void setDataHandlerV3(
            IBackupRestoreHandlerV3 iBackupRestoreHandlerV3) {
        mBackupControllerImp.setDataHandlerV3(iBackupRestoreHandlerV3);
    }
}
