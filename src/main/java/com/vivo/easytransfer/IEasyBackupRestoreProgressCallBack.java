package com.vivo.easytransfer;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Progress and result of a backup or restore, reported back to the data-migration app.
 */
public interface IEasyBackupRestoreProgressCallBack extends IInterface {

    void onFinish(int result) throws RemoteException;

    void onFinishWithFinishInfo(Bundle info) throws RemoteException;

    void onProgress(Bundle info) throws RemoteException;
}
