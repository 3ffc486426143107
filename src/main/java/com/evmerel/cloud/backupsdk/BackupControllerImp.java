/*
 * Keeps at most one V2 and one V3 backup/restore handler, plus a set of integer cloud types.
 * Setting a V2 handler adds 3 to the set, and setting a V3 handler adds 4.
 */
package com.evmerel.cloud.backupsdk;

import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandler;
import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandlerV3;

import java.util.HashSet;
import java.util.Set;

public class BackupControllerImp {

    /**
     * getCloudTypeList returns this live set, so callers can see and change it directly. Because
     * it is a HashSet, setting a handler twice still adds its type only once, and iteration order
     * is unspecified.
     */
    private Set<Integer> mCloudTypeList = new HashSet<>();
    private IBackupRestoreHandler mDataHandlerV2;
    private IBackupRestoreHandlerV3 mDataHandlerV3;

    public Set<Integer> getCloudTypeList() {
        return mCloudTypeList;
    }

    public IBackupRestoreHandler getDataHandlerV2() {
        return mDataHandlerV2;
    }

    public IBackupRestoreHandlerV3 getDataHandlerV3() {
        return mDataHandlerV3;
    }

    public void setDataHandlerV2(IBackupRestoreHandler iBackupRestoreHandler) {
        // A null handler is ignored, leaving the earlier handler and the type set unchanged. No
        // method ever removes a type.
        if (iBackupRestoreHandler == null) {
            return;
        }
        this.mDataHandlerV2 = iBackupRestoreHandler;
        mCloudTypeList.add(3);
    }

    public void setDataHandlerV3(
            IBackupRestoreHandlerV3 iBackupRestoreHandlerV3) {
        if (iBackupRestoreHandlerV3 == null) {
            return;
        }
        this.mDataHandlerV3 = iBackupRestoreHandlerV3;
        mCloudTypeList.add(4);
    }
}
