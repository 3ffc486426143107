/*
 * Hand-written Binder plumbing for one call, invokeMethod, which carries a nullable Bundle and a
 * CloudSyncSdkCallBack. Stub receives a transaction and dispatches it to its own invokeMethod.
 * asInterface gives a local Stub directly when the binder lives in this process, and otherwise
 * wraps it in Proxy, which writes the same Parcel layout that Stub reads.
 */
package com.evmerel.cloud.syncsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the sync link: a call is a Bundle naming the method, answered through the
 * callback. The cloud service and the app's client each implement it for the other side.
 */
public interface CloudSyncSdk extends IInterface {

    abstract class Stub extends Binder implements CloudSyncSdk {
        private static final String DESCRIPTOR = "com.evmerel.cloud.syncsdk.CloudSyncSdk";
        /**
         * Both sides must agree on this code: Proxy sends it and onTransact matches it.
         */
        static final int TRANSACTION_invokeMethod = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CloudSyncSdk asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof CloudSyncSdk) {
                return (CloudSyncSdk) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the system's descriptor query; answering with DESCRIPTOR
            // lets a caller confirm which interface this binder offers.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_invokeMethod) {
                data.enforceInterface(DESCRIPTOR);
                // Reads the layout Proxy writes: an int flag (0 means a null Bundle), the Bundle
                // if present, then the callback binder. Reading in any other order would misparse
                // the Parcel.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                CloudSyncSdkCallBack callBack = CloudSyncSdkCallBack.Stub.asInterface(data.readStrongBinder());
                this.invokeMethod(bundle, callBack);
                reply.writeNoException();
                return true;
            }
            // Unknown codes fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CloudSyncSdk {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void invokeMethod(Bundle bundle, CloudSyncSdkCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    CloudSyncSdkCallBack.Stub.writeBundle(data, bundle);
                    // A null callback is sent as a null binder, which the receiving Stub turns
                    // back into null through asInterface.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    mRemote.transact(TRANSACTION_invokeMethod, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void invokeMethod(Bundle bundle, CloudSyncSdkCallBack callBack) throws RemoteException;
}
