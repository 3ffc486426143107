/*
 * Runnable that initializes the given DataBackupRestore with the service's application context and
 * mode 6. It calls cancel only if onInit returns true, and prints any exception instead of
 * rethrowing it.
 */
package com.vivo.easytransfer.binder;

import com.vivo.easytransfer.chunk.DataBackupRestore;

class EasyTransferBinder$3 implements Runnable {
    final EasyTransferBinder binder;
    final DataBackupRestore dataBackupRestore;

    EasyTransferBinder$3(EasyTransferBinder binder, DataBackupRestore dataBackupRestore) {
        this.binder = binder;
        this.dataBackupRestore = dataBackupRestore;
    }

    @Override
    public void run() {
        try {
            if (this.dataBackupRestore.onInit(this.binder.service.getApplicationContext(), 6))
                this.dataBackupRestore.cancel();
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }
}
