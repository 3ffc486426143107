package com.evmerel.cloud.backupsdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.evmerel.cloud.backupsdk.aidls.BackupAidlFromServer;
import com.evmerel.cloud.backupsdk.aidls.BackupCallBackAidlToClient;
import com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK;
import com.evmerel.cloud.backupsdk.utils.SdkLog;

/**
 * Exposes BackupServiceImpl to the cloud app: each invokeMethod call is dispatched by the method
 * name in its Bundle.
 */
public class BackupSdkService extends Service {
    private static final String TAG = "BackupSdkService";

    private final BackupServiceImpl mBackupService = new BackupServiceImpl();

    private final IBinder mBinder = new BackupAidlFromServer.Stub() {
        @Override
        public void invokeMethod(Bundle bundle, BackupCallBackAidlToClient callBack) {
            mBackupService.dispatchByMethodName(bundle, callBack);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK's context and package name, which its paths and logs read, are set when the
        // cloud app first reaches the app through this service.
        BBKCloudBackupSDK.getInstance().innerPrepare(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        SdkLog.i(TAG, "onBind");
        return mBinder;
    }
}
