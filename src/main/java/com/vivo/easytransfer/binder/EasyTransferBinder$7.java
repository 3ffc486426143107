/*
 * Runnable for a restore with the plain progress callback: onInit with mode 3, then onRestore with
 * the binder's progressCallBack. Unlike the encrypt variant, no type is passed. A false onInit or
 * a thrown exception ends with onFinish(-1) on progressCallBack, and the exception is also logged.
 */
package com.vivo.easytransfer.binder;

import com.vivo.easytransfer.chunk.DataBackupRestore;

import vivo.util.VLog;

class EasyTransferBinder$7 implements Runnable {
    final EasyTransferBinder binder;
    final DataBackupRestore dataBackupRestore;

    EasyTransferBinder$7(EasyTransferBinder binder, DataBackupRestore dataBackupRestore) {
        this.binder = binder;
        this.dataBackupRestore = dataBackupRestore;
    }

    @Override
    public void run() {
        try {
            if (this.dataBackupRestore.onInit(this.binder.service.getApplicationContext(), 3)) {
                this.dataBackupRestore.onRestore(this.binder.progressCallBack);
                return;
            }
            this.binder.progressCallBack.onFinish(-1);
            return;
        } catch (Exception exception) {
            VLog.e("EasyTransferBinder", "error in restoreAsync ", exception);
            this.binder.progressCallBack.onFinish(-1);
            return;
        }
    }
}
