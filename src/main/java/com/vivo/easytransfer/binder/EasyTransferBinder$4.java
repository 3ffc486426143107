/*
 * Runnable that initializes DataBackupRestore with mode 2 and, on success, runs onBackup with the
 * binder's encryptCallBack and the stored type. The same callback receives onFinish(-1) when
 * onInit returns false or anything throws, so a failed init or an exception is still reported
 * through it.
 */
package com.vivo.easytransfer.binder;

import com.vivo.easytransfer.chunk.DataBackupRestore;

import vivo.util.VLog;

class EasyTransferBinder$4 implements Runnable {
    final EasyTransferBinder binder;
    final DataBackupRestore dataBackupRestore;
    final int type;

    EasyTransferBinder$4(EasyTransferBinder binder, DataBackupRestore dataBackupRestore, int type) {
        this.binder = binder;
        this.dataBackupRestore = dataBackupRestore;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            if (this.dataBackupRestore.onInit(this.binder.service.getApplicationContext(), 2)) {
                VLog.d("EasyTransferBinder", "dataBackupRestore.onBackup");
                this.dataBackupRestore.onBackup(this.binder.encryptCallBack, this.type);
                return;
            }
            this.binder.encryptCallBack.onFinish(-1);
            return;
        } catch (Exception exception) {
            VLog.e("EasyTransferBinder", "error in backupAsyncWithEncrypt thread ", exception);
            this.binder.encryptCallBack.onFinish(-1);
            return;
        }
    }
}
