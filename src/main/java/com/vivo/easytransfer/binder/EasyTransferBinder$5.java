/*
 * Runnable for a backup with the plain progress callback, using mode 2 for onInit. If init
 * succeeds, onBackup runs with the binder's progressCallBack. A false init or any exception
 * reports onFinish(-1) on that callback instead.
 */
package com.vivo.easytransfer.binder;

import android.os.Bundle;

import com.vivo.easytransfer.chunk.DataBackupRestore;

import vivo.util.VLog;

class EasyTransferBinder$5 implements Runnable {
    final EasyTransferBinder binder;
    final Bundle extras;
    final DataBackupRestore dataBackupRestore;

    EasyTransferBinder$5(EasyTransferBinder binder, Bundle extras, DataBackupRestore dataBackupRestore) {
        this.binder = binder;
        this.extras = extras;
        this.dataBackupRestore = dataBackupRestore;
    }

    @Override
    public void run() {
        try {
            boolean initialized;
            // A null Bundle picks the onInit overload without extras instead of passing null
            // through.
            if (this.extras == null) {
                initialized = this.dataBackupRestore.onInit(this.binder.service.getApplicationContext(), 2);
            } else {
                initialized = this.dataBackupRestore.onInit(this.binder.service.getApplicationContext(), this.extras, 2);
            }
            if (initialized) {
                this.dataBackupRestore.onBackup(this.binder.progressCallBack);
                return;
            }
            this.binder.progressCallBack.onFinish(-1);
            return;
        } catch (Exception exception) {
            VLog.e("EasyTransferBinder", "error in backupAsync thread ", exception);
            this.binder.progressCallBack.onFinish(-1);
            return;
        }
    }
}
