package com.vivo.easytransfer;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Bytes moved and the result of a data stream (getData/setData), reported to the migration app.
 */
public interface IEasyBackupRestoreObserver extends IInterface {

    void onFinish(int result) throws RemoteException;

    void onProgress(long bytes) throws RemoteException;
}
