package com.evmerel.cloud.backupsdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.evmerel.cloud.backupsdk.aidls.BackupAidlFromServer;
import com.evmerel.cloud.backupsdk.aidls.BackupCallBackAidlToClient;
import com.evmerel.cloud.backupsdk.utils.SdkLog;
import com.evmerel.cloud.syncsdk.util.SignatureUtil;

/**
 * Exposes BackupServiceImpl to the cloud app: each invokeMethod call is dispatched by the method
 * name in its Bundle. As with CloudSyncService, only a caller signed as the cloud app gets through.
 */
public class BackupSdkService extends Service {
    private static final String TAG = "BackupSdkService";

    private final BackupServiceImpl mBackupService = new BackupServiceImpl();

    private final IBinder mBinder = new BackupAidlFromServer.Stub() {
        @Override
        public void invokeMethod(Bundle bundle, BackupCallBackAidlToClient callBack) {
            mBackupService.dispatchByMethodName(bundle, callBack);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String[] pkgs = getPackageManager().getPackagesForUid(Binder.getCallingUid());
            String caller = pkgs != null && pkgs.length > 0 ? pkgs[0] : null;
            if (SignatureUtil.isIncludePassport(BackupSdkService.this, caller)) {
                return super.onTransact(code, data, reply, flags);
            }
            throw new RemoteException("onTransact: " + caller + " signature is invalid!");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        SdkLog.i(TAG, "onBind");
        return mBinder;
    }
}
