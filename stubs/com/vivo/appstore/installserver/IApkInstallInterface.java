// Stand-in for the maker's app-store install service interface (com.vivo.appstore.installserver),
// which can't be had. Only a binder from this process is taken (asInterface gives null for any
// other): the app store's service is not there, so nothing is installed through it.
package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApkInstallInterface extends IInterface {
    String DESCRIPTOR = "com.vivo.appstore.installserver.IApkInstallInterface";

    void registerCallback(IApkInstallStatusCallback callback) throws RemoteException;

    void installApkWithSilent(ApkInfo apkInfo, boolean silent, int source) throws RemoteException;

    String transformError(int error) throws RemoteException;

    boolean isVerifyFailed(int error) throws RemoteException;

    boolean isInstallFailed(int error) throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IApkInstallInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IApkInstallInterface ? (IApkInstallInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
