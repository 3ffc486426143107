package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.easytransfer.binder.EasyTransferBinder;

/**
 * The service the data-migration app binds to. Its binder loads the app's DataBackupRestore named
 * by the service's "easyshare_transfer_key" meta-data.
 */
public class EasyTransferService extends Service {

    private EasyTransferBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new EasyTransferBinder();
        binder.setService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
