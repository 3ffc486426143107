// Stand-in for the maker's app-store install service interface (com.vivo.appstore.installserver),
// which can't be had: the status callback the app store calls back. A local binder only; no app
// store answers here.
package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApkInstallStatusCallback extends IInterface {
    String DESCRIPTOR = "com.vivo.appstore.installserver.IApkInstallStatusCallback";

    void onInstallStatusChanged(String apkPath, int status, int source) throws RemoteException;

    void onInstallError(String apkPath, int error, int source) throws RemoteException;

    void onRegisterJoin() throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallStatusCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IApkInstallStatusCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IApkInstallStatusCallback ? (IApkInstallStatusCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
