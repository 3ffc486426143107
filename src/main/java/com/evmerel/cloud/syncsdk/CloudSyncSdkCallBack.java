/*
 * Binder plumbing for the single answer path onResult, which carries one nullable Bundle. Stub
 * unpacks a transaction and calls its own onResult; asInterface returns the local object
 * in-process and a Proxy across processes. writeBundle holds the null-flag Parcel format that this
 * Proxy and CloudSyncSdk's Proxy both use, so its writes stay paired with the reads.
 */
package com.evmerel.cloud.syncsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which one side of the sync link answers a call with a result Bundle.
 */
public interface CloudSyncSdkCallBack extends IInterface {

    abstract class Stub extends Binder implements CloudSyncSdkCallBack {
        /**
         * Differs from CloudSyncSdk's descriptor, so enforceInterface rejects a Parcel addressed
         * to the other interface.
         */
        private static final String DESCRIPTOR = "com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack";
        static final int TRANSACTION_onResult = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CloudSyncSdkCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof CloudSyncSdkCallBack) {
                return (CloudSyncSdkCallBack) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                // Same format as writeBundle: flag 1 means a Bundle follows, and 0 means null.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                this.onResult(bundle);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CloudSyncSdkCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    mRemote.transact(TRANSACTION_onResult, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, so a failing
                    // onResult in the other process surfaces here.
                    reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and are recycled even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Package-private so that CloudSyncSdk's Proxy reuses it; a null Bundle writes only the 0
         * flag.
         */
        static void writeBundle(Parcel data, Bundle bundle) {
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }
    }

    void onResult(Bundle bundle) throws RemoteException;
}
