/*
 * Runnable for a restore with the encrypt-aware callback: onInit with mode 3, then onRestore with
 * the binder's encryptCallBack and the stored type. A false onInit sends onFinish(-1) to
 * encryptCallBack. An exception is logged at error level and sends the same.
 */
package com.vivo.easytransfer.binder;

import com.vivo.easytransfer.chunk.DataBackupRestore;

import vivo.util.VLog;

class EasyTransferBinder$6 implements Runnable {
    final EasyTransferBinder binder;
    final DataBackupRestore dataBackupRestore;
    final int type;

    EasyTransferBinder$6(EasyTransferBinder binder, DataBackupRestore dataBackupRestore, int type) {
        this.binder = binder;
        this.dataBackupRestore = dataBackupRestore;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            if (this.dataBackupRestore.onInit(this.binder.service.getApplicationContext(), 3)) {
                this.dataBackupRestore.onRestore(this.binder.encryptCallBack, this.type);
                return;
            }
            this.binder.encryptCallBack.onFinish(-1);
            return;
        } catch (Exception exception) {
            VLog.e("EasyTransferBinder", "error in restoreAsyncWithEncrypt ", exception);
            this.binder.encryptCallBack.onFinish(-1);
            return;
        }
    }
}
