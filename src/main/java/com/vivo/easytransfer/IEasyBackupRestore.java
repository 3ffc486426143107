/*
 * Binder interface the data-migration app calls to back up, restore and stream an app's data, with
 * results sent through progress callbacks or observers. Stub ties a local implementation to
 * DESCRIPTOR. asInterface returns only a same-process implementation; there is no proxy class, so
 * a binder from another process gives null.
 */
package com.vivo.easytransfer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * The backup/restore interface the data-migration app binds to (the shape its AIDL gives).
 */
public interface IEasyBackupRestore extends IInterface {

    boolean backup(IEasyBackupRestoreProgressCallBack callBack) throws RemoteException;

    boolean backupAsync(IEasyBackupRestoreProgressCallBack callBack) throws RemoteException;

    /**
     * The Ext forms take an extra Bundle alongside the callback.
     */
    boolean backupAsyncExt(Bundle bundle, IEasyBackupRestoreProgressCallBack callBack) throws RemoteException;

    /**
     * The WithEncrypt forms add an int mode argument.
     */
    boolean backupAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callBack, int mode) throws RemoteException;

    boolean backupExt(Bundle bundle, IEasyBackupRestoreProgressCallBack callBack) throws RemoteException;

    void cancel() throws RemoteException;

    /**
     * Data moves through the file descriptor; the observer is told bytes moved and the result.
     */
    boolean getData(ParcelFileDescriptor fd, IEasyBackupRestoreObserver observer) throws RemoteException;

    boolean getDataExt(ParcelFileDescriptor fd, Bundle bundle, IEasyBackupRestoreObserver observer) throws RemoteException;

    /**
     * requestType selects which info is returned or, in setInfo, stored.
     */
    String getInfo(int requestType) throws RemoteException;

    boolean restore(IEasyBackupRestoreProgressCallBack callBack) throws RemoteException;

    boolean restoreAsync(IEasyBackupRestoreProgressCallBack callBack) throws RemoteException;

    boolean restoreAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callBack, int mode) throws RemoteException;

    boolean setData(ParcelFileDescriptor fd, IEasyBackupRestoreObserver observer) throws RemoteException;

    boolean setDataExt(ParcelFileDescriptor fd, Bundle bundle, IEasyBackupRestoreObserver observer) throws RemoteException;

    boolean setInfo(int requestType, String requestData) throws RemoteException;

    abstract class Stub extends Binder implements IEasyBackupRestore {
        /**
         * queryLocalInterface matches on this string, so it must be the same on both sides.
         */
        public static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestore";

        public Stub() {
            // Registers this object so queryLocalInterface(DESCRIPTOR) returns it within the
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null for a binder of another process. */
        public static IEasyBackupRestore asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // instanceof also covers a null from queryLocalInterface.
            return local instanceof IEasyBackupRestore ? (IEasyBackupRestore) local : null;
        }

        @Override
        public IBinder asBinder() {
            // Stub is itself the Binder.
            return this;
        }
    }
}
